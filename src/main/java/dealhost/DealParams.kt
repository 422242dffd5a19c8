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
        return DealParams(counterId, info.stockName, info.dealType, info.inputPrice ?: vm.getDefaultPrice(), info.inputQty,
            vm.getOrderStockInfoLiveData().value?.settlementCurrency)
    }
}
