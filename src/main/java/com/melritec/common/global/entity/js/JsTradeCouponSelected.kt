package com.melritec.common.global.entity.js

/** The coupon the coupon page reports as chosen; [valid] is false for one that cannot be used. */
class JsTradeCouponSelected(var couponId: String? = null, var valid: Boolean = true)
