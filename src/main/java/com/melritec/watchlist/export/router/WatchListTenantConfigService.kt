/*
 * Declares an ARouter provider exposing a tenant name and its enabled and visible flags.
 */
package com.melritec.watchlist.export.router

import com.alibaba.android.arouter.facade.template.IProvider

interface WatchListTenantConfigService : IProvider {
    fun getTenantName(): String
    fun isTenantEnabled(): Boolean
    fun isTenantVisible(): Boolean
}
