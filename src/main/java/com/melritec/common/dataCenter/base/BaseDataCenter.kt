/*
 * Keeps a list of change listeners that subclasses notify.
 */
package com.melritec.common.dataCenter.base

import java.util.concurrent.CopyOnWriteArrayList

/** Shared data that tells its listeners when it changes. */
open class BaseDataCenter {
    fun interface OnDataChangedListener {
        fun onDataChanged()
    }

    private val listeners = CopyOnWriteArrayList<OnDataChangedListener>()

    fun addDataChangedListener(listener: OnDataChangedListener) {
        // A second registration of the same listener is a no-op.
        listeners.addIfAbsent(listener)
    }

    fun removeDataChangedListener(listener: OnDataChangedListener) {
        listeners.remove(listener)
    }

    protected fun notifyDataChanged() {
        // Iterates a snapshot, so listeners may add or remove listeners during the callback.
        listeners.forEach { it.onDataChanged() }
    }
}
