/*
 * Holds one area name; two instances are equal when the names are equal.
 */
package com.sydenex.shop.main.bean

data class AreaInfo(val name: String)
