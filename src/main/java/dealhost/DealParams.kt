/*
 * Takes a snapshot of the order a form would place as an immutable DealParams, which the preview
 * dialog shows.
 */
package dealhost

import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel

/** What the form would order now. */
data class DealParams(
    val counterId: String?,
    val stockName: String?,
    val dealType: String?,
    val price: String?,
    val qty: String?,
    val currency: String?,
)

object DealParamsFactory {
    fun create(counterId: String?, vm: StockDealViewModel): DealParams {
        val info = vm.getDealInfo()
        val filled = vm.getFillOriginDataLiveData().value // the form's values once fillOrderData has run
        // Typed values win over filled ones, and empty strings count as absent. Price falls back
        // further to the view model's default, while quantity and deal type can end up null.
        // Currency is null while the order stock info LiveData holds no value. Example: inputPrice
        // "" with a filled price of "12.3" gives "12.3".
        return DealParams(counterId, info.stockName, info.dealType ?: filled?.dealType, info.inputPrice?.ifEmpty { null } ?: filled?.price ?: vm.getDefaultPrice(),
            info.inputQty?.ifEmpty { null } ?: filled?.qty,
            vm.getOrderStockInfoLiveData().value?.settlementCurrency)
    }
}
