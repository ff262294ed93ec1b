/*
 * Declares an empty class with no state or members.
 */
package com.sydenex.shop.main.bean

class EventGoodsCheckManage {

}
