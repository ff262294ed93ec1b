/*
 * Declares an empty class with only a no-argument constructor and no state.
 */
package com.sydenex.shop.main.bean

class EventRefundBean constructor()
