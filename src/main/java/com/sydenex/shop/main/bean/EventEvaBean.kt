package com.sydenex.shop.main.bean

/**
 * The review with this id was replied to.
 */
class EventEvaBean(val id: Int)
