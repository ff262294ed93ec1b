/*
 * A plain class, so equality is by identity; unset price fields default to empty strings.
 */
package com.sydenex.shop.main.bean

class SpecPriceBean(
        var name:String,
        var price:String="",
        var original_price:String="",
        var inventory:String=""
)
