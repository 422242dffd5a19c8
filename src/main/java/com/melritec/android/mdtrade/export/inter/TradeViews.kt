package com.melritec.android.mdtrade.export.inter

/** A trade page another module embeds. */
interface TradeTabView

/** Told about changes of the account's orders. */
interface OrderWatcher
