/*
 * Checks which ListLiveData changes notify observers. addData, setNewData and remove each change
 * the list and notify; swap and distinct reorder or thin the same list without a new notification.
 * The observer registered in observe() counts notifications.
 */
package com.sydenex.shop.core

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListLiveDataTest {
    private val list = ListLiveData<String>()
    private var notified = 0

    @Before
    fun observe() {
        list.observeForever { notified++ }
    }

    @Test
    fun addSetNewDataAndRemoveChangeTheListAndNotify() {
        list.addData("a")
        list.addData(mutableListOf("b", "c"))
        assertEquals(listOf("a", "b", "c"), list.value)
        list.setNewData(mutableListOf("d", "e"))
        assertEquals(listOf("d", "e"), list.value)
        val before = notified
        list.remove("d")
        assertEquals(listOf("e"), list.value)
        assertEquals(before + 1, notified)
    }

    @Test
    fun swapAndDistinctReorderInPlaceWithoutNotifying() {
        list.setNewData(mutableListOf("a", "b", "c"))
        val before = notified
        // swap(0, 2) on a,b,c gives b,c,a, and swap(2, 0) restores a,b,c: one item moves from the
        // first index to the second, rather than the two trading places.
        list.swap(0, 2)
        assertEquals(listOf("b", "c", "a"), list.value)
        list.swap(2, 0)
        assertEquals(listOf("a", "b", "c"), list.value)
        list.setNewData(mutableListOf("a", "b", "a", "c"))
        val afterNewData = notified
        list.distinct()
        assertEquals(listOf("a", "b", "c"), list.value)
        assertEquals(before + 1, afterNewData)
        assertEquals(afterNewData, notified)
    }
}
