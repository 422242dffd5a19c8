/*
 * ARouter provider contract exposing one tenant-level flag for the kline type menu.
 */
package com.melritec.android.mdmarket.export.router

import com.alibaba.android.arouter.facade.template.IProvider

interface MarketTenantConfigService : IProvider {
    /** Whether the tenant shows the kline type menu. */
    fun isMenuEnabled(): Boolean
}
