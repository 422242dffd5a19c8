/*
 * Shows a confirmation dialog for the order a StockDealViewModel currently describes, and passes
 * coupon choices made while the dialog is up back to the caller. showPreview takes a snapshot of
 * the form as DealParams through DealParamsFactory. It hands that snapshot and the callback to a
 * new DealPreviewDialog and shows it under TAG. The dialog registers for coupon events in onCreate
 * and builds its AlertDialog from the snapshot in onCreateDialog.
 */
package com.melritec.mdtrade.utils

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.entity.js.JsTradeCouponSelected
import com.melritec.common.utils.EventCenter
import dealhost.DealParams
import dealhost.DealParamsFactory

object DealPreviewUtils {
    /** EventCenter key on which the coupon page reports the chosen JsTradeCouponSelected. */
    const val KEY_COUPON_SELECTED = "trade_coupon_selected"
    /**
     * Fragment tag of the preview, so findFragmentByTag can find it again.
     */
    const val TAG = "deal_preview"

    /** Shows the order about to be placed; each coupon chosen while it shows goes to [onCoupon]. */
    fun showPreview(vm: StockDealViewModel, fm: FragmentManager?, onCoupon: (JsTradeCouponSelected?) -> Unit) {
        // Showing a fragment after its manager has saved state throws, so in that case the preview
        // is silently skipped, just as it is when there is no manager.
        if (fm == null || fm.isStateSaved) return
        DealPreviewDialog().apply {
            // The snapshot is taken now, so changes made to the form later do not reach the open
            // dialog.
            params = DealParamsFactory.create(vm.getDealInfo().counterId, vm)
            this.onCoupon = onCoupon
        }.show(fm, TAG)
    }
}

class DealPreviewDialog : DialogFragment() {
    var params: DealParams? = null
    var onCoupon: ((JsTradeCouponSelected?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCoupon is read when each event arrives rather than captured here, so it may be
        // assigned after registration.
        EventCenter.register(this, DealPreviewUtils.KEY_COUPON_SELECTED, JsTradeCouponSelected::class.java) { onCoupon?.invoke(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val p = params
        // The title prefers the stock name and falls back to the counter id. With those field
        // values the message reads like "ELO 10.5 x 100 HKD". The OK button has no listener and
        // only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(p?.stockName ?: p?.counterId)
            .setMessage(p?.let { "${it.dealType} ${it.price} x ${it.qty} ${it.currency}" })
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
