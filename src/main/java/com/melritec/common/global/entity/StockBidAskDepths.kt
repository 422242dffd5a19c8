package com.melritec.common.global.entity

/** One level of a counter's order book. */
class StockBidAskDepths(var price: String? = null, var volume: Long = 0)
