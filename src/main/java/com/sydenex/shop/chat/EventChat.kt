package com.sydenex.shop.chat

/**
 * Asks the open ChatActivity to send a card: 1 the goods, 2 the order, 3 the refund it was opened with.
 */
class EventChat(val type: Int)
