/*
 * Null-tolerant helpers for parsing, lookup, view binding and dp sizes.
 */
package com.melritec.common.kotlin.extends_

import android.content.res.Resources
import android.view.View
import androidx.annotation.IdRes

/**
 * Trims before parsing, so " 1.5 " gives 1.5; null, blank or "abc" give the default.
 */
fun String?.toDoubleOrDefault(default: Double = 0.0): Double = this?.trim()?.toDoubleOrNull() ?: default

fun String?.toNonNullString(): String = this ?: ""

fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)

/** The child view with [id], looked up on first use (after the layout is inflated). */
fun <V : View> View.bindView(@IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id)!! }

/**
 * Uses the system display density, so 16.dp is 32f at density 2.
 */
val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
