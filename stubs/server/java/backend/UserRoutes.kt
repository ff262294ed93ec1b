/*
 * The backend stand-in's routes for the app's api/UserApi.kt (see Backend.kt).
 */
package backend

import com.sydenex.shop.main.bean.LoginBean
import java.util.UUID

val userRoutes: Map<String, Handler> = mapOf(
    "/api/login/shopLogin" to { c ->
        val account = c.store.find("accounts", "mobile" to c.str("mobile")).firstOrNull()
            ?: throw Fail(400, "该手机号未注册")
        if (account.str("password") != c.str("password")) throw Fail(400, "密码错误")
        account.addProperty("token", UUID.randomUUID().toString().replace("-", ""))
        // is_shop: -2 no shop yet, -1 under review (status -1 or 2), else the shop's status (0, 1, 3)
        val shop = c.store.shopOf(account)
        val isShop = when (val status = shop?.int("status")) { null -> -2; -1, 2 -> -1; else -> status }
        bean(LoginBean::class.java, obj(
            "token" to account.str("token"), "mobile" to account.str("mobile"),
            "shop_rongcloud_token" to account.str("shop_rongcloud_token"), "is_shop" to isShop
        ))
    },
)
