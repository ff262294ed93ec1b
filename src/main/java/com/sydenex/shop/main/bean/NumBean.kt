/*
 * Mutable holder for one Int, set by its only constructor.
 */
package com.sydenex.shop.main.bean

class NumBean {
    var num = 0


    constructor(num: Int) {
        this.num = num
    }
}
