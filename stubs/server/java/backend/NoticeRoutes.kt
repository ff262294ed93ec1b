/*
 * The backend stand-in's routes for the app's api/NoticeApi.kt (see Backend.kt): the shop's inbox,
 * the table "messages", in three kinds (sys, order, refund).
 */
package backend

import com.sydenex.shop.main.bean.NoticeBean
import com.sydenex.shop.main.bean.NoticeOrderBean
import com.sydenex.shop.main.bean.NumBean

/** The names of the kinds, as the message tab shows them. */
private val KINDS = linkedMapOf("sys" to "系统消息", "order" to "订单消息", "refund" to "退款消息")

private fun Call.inbox(type: String) = mine("messages").filter { it.str("type") == type }.newest("add_time")

val noticeRoutes: Map<String, Handler> = mapOf(
    "/api/message/getNewMessageNum" to { c ->
        val unread = c.store.find("messages", "shop_id" to c.shop().int("id")).count { !it.bool("is_read") }
        bean(NumBean::class.java, obj("num" to unread))
    },
    // each kind's latest message and unread count
    "/api/message/getNewMessage" to { c ->
        val kinds = KINDS.map { (type, name) ->
            val rows = c.inbox(type)
            type to obj(
                "type_name" to name, "message_type" to type, "content" to rows.firstOrNull()?.str("title"),
                "add_time" to rows.firstOrNull()?.str("add_time"), "unread_cout" to rows.count { !it.bool("is_read") }
            )
        }
        bean(NoticeBean::class.java, obj(*kinds.toTypedArray()))
    },
    // one page of a kind, newest first, as it stood; the page is read once it is answered
    "/api/message/getMessageByType" to { c ->
        val page = c.page(c.inbox(c.str("type")), NoticeOrderBean::class.java)
        val shown = page.getAsJsonArray("data").map { it.asJsonObject.str("id") }
        c.mine("messages").filter { it.str("id") in shown }.forEach { it.addProperty("is_read", true) }
        page
    },
)
