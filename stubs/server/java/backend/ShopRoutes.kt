/*
 * The backend stand-in's routes for the app's api/ShopApi.kt (see Backend.kt).
 */
package backend

import com.sydenex.shop.main.bean.ShopBean

val shopRoutes: Map<String, Handler> = mapOf(
    "/api/shop/getShopInfo" to { c -> bean(ShopBean::class.java, c.shopInfo()) },
    "/api/shop/mobileShopInfo" to { c ->
        val account = c.store.find("accounts", "mobile" to c.str("mobile")).firstOrNull()
        bean(ShopBean::class.java, account?.let { c.store.shopOf(it) } ?: throw Fail(404, "店铺不存在"))
    },
)
