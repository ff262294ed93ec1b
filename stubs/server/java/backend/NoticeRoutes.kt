/*
 * The backend stand-in's routes for the app's api/NoticeApi.kt (see Backend.kt).
 */
package backend

import com.sydenex.shop.main.bean.NumBean

val noticeRoutes: Map<String, Handler> = mapOf(
    "/api/message/getNewMessageNum" to { c ->
        val unread = c.store.find("messages", "shop_id" to c.shop().int("id")).count { !it.bool("is_read") }
        bean(NumBean::class.java, obj("num" to unread))
    },
)
