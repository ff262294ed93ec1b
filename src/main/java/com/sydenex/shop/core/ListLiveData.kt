/*
 * Wraps a mutable list in LiveData so callers can change it in place and then notify observers.
 * Most mutators edit the same list instance and then re-publish it with setValue, so observers get
 * the same reference each time, and setValue must be called on the main thread. distinct and swap
 * change the list without notifying, so callback() is needed afterwards.
 */
package com.sydenex.shop.core

import androidx.lifecycle.LiveData

import java.util.ArrayList
import java.util.Collections

class ListLiveData<T> : LiveData<MutableList<T>>() {
    /**
     * Pass callback = false to batch several adds, then call callback() once.
     */
    fun addData(t: T, callback: Boolean = true) {
        initList()
        value?.add(t)
        if (callback) super.setValue(value)
    }

    fun callback() {
        initList()
        super.setValue(value)
    }

    fun clear(refresh: Boolean = true) {
        // If no list exists yet, nothing is cleared, but refresh still publishes null.
        value?.clear()
        if (refresh) super.setValue(value)
    }

    fun distinct() {
        value?.let {
            // distinct keeps the first occurrence of each equal element, in its original order.
            val distinctItems = it.distinct()
            it.clear()
            it.addAll(distinctItems)
        }
    }

    fun initList() {
        if (value == null) {
            // Assigning value goes through setValue, so creating the list already notifies
            // observers once with an empty list.
            value = ArrayList<T>()
        }
    }

    fun remove(t: T) {
        value?.remove(t)
        super.setValue(value)
    }

    fun removeAt(index: Int) {
        value?.removeAt(index)
        super.setValue(value)
    }

    fun setNewData(t: MutableList<out T>) {
        initList()
        value?.clear()
        value?.addAll(t)
        super.setValue(value)
    }

    // Moves the item step by step through adjacent swaps
    fun swap(fromPosition: Int, toPosition: Int) {
        // Moving from 1 to 3 swaps (1,2) then (2,3), so the element lands at 3 and the elements
        // between shift back by one. No observer is notified.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(value, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(value, i, i - 1)
            }
        }
    }

    fun addData(t: MutableList<out T>) {
        initList()
        value?.addAll(t)
        super.setValue(value)
    }
}
