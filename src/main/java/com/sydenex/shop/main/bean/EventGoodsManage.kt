/*
 * Carries one mutable keyword string, which must be given at construction.
 */
package com.sydenex.shop.main.bean

class EventGoodsManage {
    var keyword: String
    constructor(keyword: String) {
        this.keyword=keyword
    }
}
