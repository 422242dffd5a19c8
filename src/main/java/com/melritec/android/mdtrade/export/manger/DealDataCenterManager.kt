/*
 * Process-wide singleton. Only updateDealInfo can set dealInfo, and it notifies listeners after
 * storing it, so they read the new value.
 */
package com.melritec.android.mdtrade.export.manger

import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.dataCenter.base.BaseDataCenter

/** The deal info the order screens share; a new one is announced to every listener. */
object DealDataCenterManager : BaseDataCenter() {
    var dealInfo: DealInfoBean? = null
        private set

    fun updateDealInfo(info: DealInfoBean) {
        dealInfo = info
        notifyDataChanged()
    }
}
