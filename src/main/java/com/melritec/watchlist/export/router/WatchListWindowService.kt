/*
 * Declares an ARouter provider that, for a StockGroup, supplies a fragment class, its argument
 * Bundle and a built fragment, and builds a WatchListWidget from a Context.
 */
package com.melritec.watchlist.export.router

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.base.BaseBindingFragment
import com.melritec.common.global.entity.StockGroup
import com.melritec.watchlist.export.widget.WatchListWidget

interface WatchListWindowService : IProvider {
    fun getFragmentClass(group: StockGroup): Class<*>

    fun createBundle(group: StockGroup): Bundle

    fun createFragment(group: StockGroup): BaseBindingFragment<*>
    fun createWidget(context: Context): WatchListWidget
}
