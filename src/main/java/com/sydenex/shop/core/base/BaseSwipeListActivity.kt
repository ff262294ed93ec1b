package com.sydenex.shop.core.base

import com.sydenex.shop.core.R

/** A list screen whose rows swipe open a "删除" item, which calls delete(position). */
abstract class BaseSwipeListActivity : BaseListActivity() {

    abstract fun delete(position: Int)

    override fun getLayoutId(): Any? = R.layout.layout_base_swipe_list
}
