/*
 * Pairs a mutable name with an integer id.
 */
package com.sydenex.shop.main.bean

/**
 * id falls back to -1 when it is omitted.
 */
class DictBean(var name: String,var id: Int=-1)
