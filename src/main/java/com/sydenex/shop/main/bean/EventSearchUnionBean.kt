/*
 * Holds a mutable cid and key; cid falls back to 0 only when key is passed by name, as in
 * EventSearchUnionBean(key = "a").
 */
package com.sydenex.shop.main.bean

class EventSearchUnionBean {
    var cid: Int
    var key: String
    constructor(cid: Int = 0, key: String) {
        this.cid = cid
        this.key=key;
    }
}
