/*
 * Mutable holder of one order form's values; every field except the action is a nullable string.
 * resetCoupon keeps couponId only for a coupon that is valid and has a non-empty id.
 */
package com.melritec.android.mdtrade.export.entity

import com.melritec.common.global.entity.js.JsTradeCouponSelected

/**
 * The order being entered: the counter, the action (1 buy, 2 sell) and the form's current values.
 */
class DealInfoBean(var counterId: String? = null, var stockName: String? = null, var orderAction: Int = 1) {
    var dealType: String? = null
    var inputPrice: String? = null
    var inputQty: String? = null
    var submitted_price: String? = null
    var force_only_rth: String? = null
    var couponId: String? = null

    /** Takes the coupon chosen for the order: 1 applied, 2 cleared (none chosen), 3 invalid (dropped). */
    fun resetCoupon(coupon: JsTradeCouponSelected?): Int {
        val id = coupon?.couponId
        // Example: valid=false with id "A1" leaves couponId null and returns 3. A null coupon has
        // a null id and returns 2.
        couponId = id.takeIf { coupon?.valid == true && !it.isNullOrEmpty() }
        return if (id.isNullOrEmpty()) 2 else if (couponId != null) 1 else 3
    }
}
