/*
 * The backend stand-in's routes for the app's api/CommonApi.kt (see Backend.kt).
 */
package backend

import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.main.bean.RCUserBean

val commonRoutes: Map<String, Handler> = mapOf(
    "/api/Public/getconfig" to { c -> bean(ConfigBean::class.java, c.store.config) },
    // the IM user id is a customer's id; the bean's own code is 200 only when the customer exists
    "/api/user/getUserName" to { c ->
        c.account()
        val user = c.store.find("users", "id" to c.str("id")).firstOrNull()
        bean(RCUserBean::class.java, obj(
            "code" to if (user == null) 404 else 200,
            "name" to user?.str("user_nickname"), "portrait" to user?.str("avatar")
        ))
    },
)
