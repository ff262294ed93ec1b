/*
 * Wraps one AddOrderGoodsBean in a mutable data property.
 */
package com.sydenex.shop.main.bean

class EventAddOrderGoodsBean(var data: AddOrderGoodsBean)
