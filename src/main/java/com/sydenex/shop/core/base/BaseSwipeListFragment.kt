package com.sydenex.shop.core.base

/** A list fragment whose rows swipe open a "删除" item, which calls delete(position). */
abstract class BaseSwipeListFragment : BaseListFragment() {

    abstract fun delete(position: Int)
}
