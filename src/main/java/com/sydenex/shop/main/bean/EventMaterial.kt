package com.sydenex.shop.main.bean

/**
 * The material goods with this id was added to the shop.
 */
class EventMaterial(val id: Int)
