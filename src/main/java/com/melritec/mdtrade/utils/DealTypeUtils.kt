/*
 * Chooses the deal type an order form starts with, from the market that QuoteUtils derives from
 * the form's counter id.
 */
package com.melritec.mdtrade.utils

import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.quoteCenter.QuoteUtils

object DealTypeUtils {
    /**
     * Any market other than exactly "HK", including none, gets LIMIT.
     */
    const val LIMIT = "LO"
    const val ENHANCED_LIMIT = "ELO"

    /** Hong Kong trades enhanced limit orders by default, other markets limit orders. */
    fun getDefaultDealType(vm: StockDealViewModel): String =
        if (QuoteUtils.getMarket(vm.getDealInfo().counterId) == "HK") ENHANCED_LIMIT else LIMIT
}
