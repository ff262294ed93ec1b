/*
 * The backend stand-in's routes for the shop alliance (the Unionshop, unionshop and unionShop paths) and
 * the shop's customers (the shopuser paths, user/setUserfield, Statistics/userAnalysis and spreadList); see
 * Backend.kt. A union record is shown from the caller's side: my_rate, my_* figures and the
 * recommend flag are the caller's, other_* the partner's. A renewal fee (the config's
 * renewal_amount) is paid through the payment SDKs, which never tell this stand-in of a payment:
 * a renewal with a fee waits for it.
 */
package backend

import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopCategoryBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Serves the shop-alliance and customer routes by filtering the store's tables and reshaping rows
 * into the app's beans, always from the side of the calling shop given by c.shop(). The helpers
 * below do the shared work. unions() gives the records where the caller is either party. union(),
 * active() and renewable() pick one of those records by id and check its status and the caller's
 * side. view() turns a record into the partner's shop row, carrying the rates and paid figures.
 * user() limits customers to the caller's own or those of partners in a union in force, and
 * customer() and customers() build the user-list rows.
 */
val unionRoutes: Map<String, Handler> = mapOf(
    "/api/Unionshop/getUnionCategory" to { c -> c.account(); c.store.table("shop_categories").map { bean(ShopCategoryBean::class.java, it) } },
    "/api/Unionshop/getUnionShop" to { c ->
        val mine = c.shop()
        val busy = c.unions().filter { it.int("status") in listOf(0, 1, 3) && it.int("audit_status") != 2 }.map { it.partnerOf(mine.int("id")) }
        val key = c.str("keyword")
        val at = listOf(c.str("lat"), c.str("lng")).map { it.toDoubleOrNull() ?: 0.0 }.takeIf { it != listOf(0.0, 0.0) }
        c.store.find("shops", "status" to 1).filter {
            it.int("id") != mine.int("id") && it.int("id") !in busy && (key.isEmpty() || key in it.str("shop_name") || key == it.str("id")) &&
                c.filter("category_id").let { category -> category == null || category == it.int("shop_type") }
        }.map { shop ->
            val km = at?.let { distance(it[0], it[1], shop.num("latitude"), shop.num("longitude")) }
            shop.deepCopy().apply {
                addProperty("user_count", c.store.find("users", "shop_id" to shop.int("id")).size.toString())
                addProperty("distance", km?.let { if (it < 1) "${(it * 1000).toInt()}m" else String.format(Locale.ROOT, "%.1fkm", it) } ?: "")
                addProperty("km", km ?: 0.0)
            }
        }.sortedBy { it.num("km") }.let { c.page(it, ShopBean::class.java) }
    },
    "/api/unionshop/searchShop" to { c -> bean(ShopBean::class.java, c.other(c.str("shop_id"))) },
    "/api/Unionshop/addUnion" to { c ->
        val mine = c.shop().int("id")
        val other = c.other(c.str("other_shop_id")).int("id")
        if (c.unions().any { it.partnerOf(mine) == other && it.int("status") in listOf(0, 1, 3) && it.int("audit_status") != 2 })
            throw Fail(400, "已与该店铺结盟或申请待审核")
        c.store.create("unions", obj("shop_id" to mine, "other_shop_id" to other, "my_rate" to c.rate("my_rate"),
            "other_rate" to c.rate("other_rate"), "audit_status" to 0, "status" to 0, "is_recommend" to 0, "other_is_recommend" to 0))
        ""
    },
    // the partners: every union that was once agreed
    "/api/Unionshop/getMyUnionShop" to { c -> c.page(c.unions().filter { it.int("status") != 0 }.newest().map { c.view(it) }, ShopBean::class.java) },
    // applications and renewals that the caller made (type 2) or is asked to decide (type 1)
    "/api/Unionshop/getUnionMessage" to { c ->
        val side = if (c.int("type") == 2) "shop_id" else "other_shop_id"
        c.unions().filter { it.int(side) == c.shop().int("id") && (it.int("audit_status") != 1 || it.int("status") == 3) }.newest()
            .drop((c.int("page", 1).coerceAtLeast(1) - 1) * PER_PAGE).take(PER_PAGE).map { bean(ShopBean::class.java, c.view(it)) }
    },
    "/api/unionshop/unionshopDetail" to { c -> bean(ShopBean::class.java, c.view(c.union())) },
    "/api/Unionshop/setRecommend" to { c ->
        val union = c.active()
        val flag = if (union.int("shop_id") == c.shop().int("id")) "is_recommend" else "other_is_recommend"
        union.addProperty(flag, 1 - union.int(flag))
        ""
    },
    "/api/unionshop/stopCooperate" to { c ->
        c.active().apply { addProperty("status", 5); addProperty("is_recommend", 0); addProperty("other_is_recommend", 0) }
        ""
    },
    "/api/unionShop/addRenewalMoney" to { c ->
        c.renewable()
        val fee = c.store.config.num("renewal_amount")
        bean(AdBean::class.java, obj("type" to if (fee > 0) 0 else 1, "pay_money" to money(fee), "pay_sn" to if (fee > 0) paySn() else ""))
    },
    "/api/unionshop/Unionrenewal" to { c ->
        val union = c.renewable()
        listOf("renew_my_rate" to c.rate("my_rate"), "renew_other_rate" to c.rate("other_rate"), "status" to 3, "audit_status" to 0, "reason" to "")
            .forEach { (name, value) -> union.addProperty(name, value.toString()) }
        ""
    },
    // the target decides: an application (status 0) or a renewal (status 3), which answers its fee
    "/api/Unionshop/setUnionStatus" to { c ->
        val union = c.union()
        val renewal = union.int("status") == 3
        if (union.int("other_shop_id") != c.shop().int("id")) throw Fail(403, "只有被邀请的店铺可以审核")
        if (!renewal && (union.int("status") != 0 || union.int("audit_status") != 0)) throw Fail(400, "该申请已处理")
        val fee = c.store.config.num("renewal_amount")
        when (c.int("audit_status")) {
            1 -> if (!renewal || fee <= 0) {
                if (renewal) listOf("my_rate", "other_rate").forEach { union.addProperty(it, union.str("renew_$it")) }
                val start = LocalDateTime.now()
                listOf("status" to 1, "audit_status" to 1, "reason" to "", "start_time" to start.format(TIME),
                    "expire_time" to start.plusYears(1).format(TIME)).forEach { (name, value) -> union.addProperty(name, value.toString()) }
            }
            2 -> {
                if (c.str("reason").isBlank()) throw Fail(400, "请输入拒绝原因")
                union.addProperty("audit_status", 2)
                union.addProperty("reason", c.str("reason"))
                if (renewal) union.addProperty("status", 2)
            }
            else -> throw Fail(400, "审核状态错误")
        }
        if (renewal && c.int("audit_status") == 1) {
            val sn = paySn().also { if (fee > 0) union.addProperty("renew_pay_sn", it) }
            bean(AdBean::class.java, obj("pay_sn" to sn, "pay_money" to money(fee)))
        } else ""
    },
    "/api/shopuser/getMyShopUser" to { c -> c.customers(c.store.find("users", "shop_id" to c.shop().int("id"))) },
    "/api/shopuser/getAllianceUser" to { c ->
        val partners = c.partners(active = true).filter { c.filter("shop_id") == null || it == c.filter("shop_id") }
        c.customers(c.store.table("users").filter { it.int("shop_id") in partners })
    },
    "/api/Statistics/spreadList" to { c ->
        val uid = c.user(c.str("uid")).int("id")
        c.page(c.store.find("users", "spread_uid" to uid).newest().map { c.customer(it, c.shop().int("id")) }, ShopUserBean::class.java)
    },
    "/api/user/setUserfield" to { c ->
        val user = c.user(c.str("uid"))
        if (c.form.containsKey("sex") && c.str("sex") !in listOf("1", "2")) throw Fail(400, "请选择性别")
        if (c.form.containsKey("birthday") && runCatching { LocalDate.parse(c.str("birthday")) }.isFailure) throw Fail(400, "生日格式错误")
        c.store.update(user, c, "sex", "birthday")
        if (c.form.containsKey("user_label")) {
            if (c.str("user_label").isBlank()) throw Fail(400, "请输入用户标签")
            val mine = c.shop().int("id")
            (c.store.find("user_labels", "shop_id" to mine, "uid" to user.int("id")).firstOrNull()
                ?: c.store.create("user_labels", obj("shop_id" to mine, "uid" to user.int("id")))).addProperty("user_label", c.str("user_label"))
        }
        ""
    },
    // a customer at the caller's shop, or at a partner's (shop_id)
    "/api/Statistics/userAnalysis" to { c ->
        val user = c.user(c.str("uid"))
        val uid = user.int("id")
        val at = c.filter("shop_id")?.also { if (it !in c.partners(active = false)) throw Fail(403, "该店铺不是联盟商家") } ?: c.shop().int("id")
        val orders = c.paid("shop_id" to at, "uid" to uid).newest("pay_time")
        val browses = c.store.find("browses", "shop_id" to at, "uid" to uid)
        val bought = orders.flatMap { it.list("order_goods") }.groupBy { goods ->
            c.store.find("goods", "id" to goods.int("goods_id")).firstOrNull()
                ?.let { c.store.find("goods_categories", "id" to it.int("category_id")).firstOrNull()?.str("name") } ?: "其他"
        }.map { (name, lines) -> obj("name" to name, "unit" to "件", "value" to lines.sumOf { it.int("num") }) }
        bean(ShopUserBean::class.java, c.customer(user, at).apply {
            addProperty("is_binding_shop", if (user.int("shop_id") == c.shop().int("id")) 1 else 0)
            addProperty("user_login", user.str("mobile"))
            addProperty("sex", when (user.str("sex")) { "1" -> "男"; "2" -> "女"; else -> "未知" })
            addProperty("lately_order_time", orders.firstOrNull()?.str("pay_time") ?: "")
            addProperty("browse_duration", money(browses.sumOf { it.num("seconds") } / 60))
            addProperty("order_total_money", str("total_consume"))
            addProperty("kedanjia", money(num("kedan")))
            addProperty("collect_count", c.store.find("collects", "shop_id" to at, "uid" to uid).size.toString())
            addProperty("shopcart_count", c.store.find("carts", "shop_id" to at, "uid" to uid).size.toString())
            addProperty("recommend_number", str("spread_count"))
            add("goods_histogram", obj("v" to bought)["v"])
            addProperty("max_y", bought.maxOfOrNull { it.num("value") }?.coerceAtLeast(1.0) ?: 1.0)
            add("consumption_list", obj("v" to byMonth(orders, "pay_time", 6) { it.num("pay_money") }
                .map { (month, sum) -> obj("month" to month, "order_money" to sum) })["v"])
            val minutes = byMonth(browses, "create_time", 6) { it.num("seconds") / 60 }.toMap()
            add("browse_list", obj("v" to byMonth(browses, "create_time", 6).map { (month, count) ->
                obj("month" to month, "browse_times" to count.toInt(), "duration" to minutes[month]) })["v"])
        })
    },
)

private fun Call.unions() = shop().int("id").let { mine -> store.table("unions").filter { it.int("shop_id") == mine || it.int("other_shop_id") == mine } }

private fun JsonObject.partnerOf(shop: Int) = if (int("shop_id") == shop) int("other_shop_id") else int("shop_id")

/** The union record named by the field id, of which the caller's shop is a party. */
private fun Call.union() = unions().firstOrNull { it.str("id") == str("id") } ?: throw Fail(404, "联盟不存在")

private fun Call.active() = union().also { if (it.int("status") != 1) throw Fail(400, "该联盟不在合作中") }

/** A union that its initiator, the caller, may renew: expired, stopped or already asked again. */
private fun Call.renewable() = union().also {
    if (it.int("shop_id") != shop().int("id")) throw Fail(403, "请联系发起人进行续签")
    if (it.int("status") !in listOf(2, 3, 5)) throw Fail(400, "该联盟无需续签")
}

/** Another open shop that the caller may ally with. */
private fun Call.other(id: String): JsonObject {
    val other = store.find("shops", "id" to id, "status" to 1).firstOrNull() ?: throw Fail(404, "店铺不存在")
    if (other.int("id") == shop().int("id")) throw Fail(400, "不能与自己的店铺结盟")
    return other
}

/** A commission rate field, a percentage. */
private fun Call.rate(name: String) =
    str(name).takeIf { (it.toDoubleOrNull() ?: -1.0) in 0.0..100.0 } ?: throw Fail(400, "抽成比例应为0到100之间的数字")

/** The partner shops: of the unions in force, or of every union once agreed. */
private fun Call.partners(active: Boolean) = shop().int("id").let { mine ->
    unions().filter { if (active) it.int("status") == 1 else it.int("status") != 0 }.map { it.partnerOf(mine) }
}

private fun Call.paid(vararg where: Pair<String, Any>) = store.find("orders", *where).filter { it.int("status") > 0 }

/** A union record as ShopBean: the partner shop, the rates and the figures, from the caller's side. */
private fun Call.view(union: JsonObject): JsonObject {
    val mine = shop().int("id")
    val initiator = union.int("shop_id") == mine
    val since = Period(time(union.str("start_time")), null)
    val home = store.table("users").associate { it.int("id") to it.int("shop_id") }
    val rates = listOf("my_rate", "other_rate").map { union.str(if (union.int("status") == 3) "renew_$it" else it) }
        .let { if (initiator) it else it.reversed() }
    // customers of one side, and what they paid at the other side since the union began
    fun side(from: Int, at: Int, rate: String) = since.of(paid("shop_id" to at).filter { home[it.int("uid")] == from }, "pay_time").let { orders ->
        val sum = orders.sumOf { it.num("pay_money") }
        listOf(orders.map { it.int("uid") }.distinct().size.toString(), money(sum), money(sum * (rate.toDoubleOrNull() ?: 0.0) / 100))
    }
    val partner = union.partnerOf(mine)
    val figures = side(mine, partner, rates[0]) + side(partner, mine, rates[1])
    return store.byId("shops", partner).deepCopy().apply {
        listOf("id" to union.int("id"), "other_shop_id" to partner, "my_rate" to rates[0], "other_rate" to rates[1],
            "status" to union.int("status"), "audit_status" to union.int("audit_status"), "reason" to union.str("reason"),
            "status_txt" to if (union.int("audit_status") == 2) "已拒绝" else when (union.int("status")) {
                0 -> "待审核"; 1 -> "合作中"; 2 -> "已到期"; 3 -> "续签待同意"; else -> "已终止合作"
            },
            "is_recommend" to union.int(if (initiator) "is_recommend" else "other_is_recommend"), "is_zhu" to if (initiator) 1 else 0)
            .forEach { (name, value) -> add(name, obj("v" to value)["v"]) }
        listOf("my_user_count", "my_leiji_consume", "my_cut_money", "other_user_count", "other_leiji_consume", "other_cut_money")
            .forEachIndexed { i, name -> addProperty(name, figures[i]) }
    }
}

/** A customer that the caller's shop may see: its own, or a partner's in a union in force. */
private fun Call.user(id: String) = store.find("users", "id" to id).firstOrNull {
    it.int("shop_id") == shop().int("id") || it.int("shop_id") in partners(active = true)
} ?: throw Fail(404, "用户不存在")

/** A customer's row with the figures of the user lists, at the given shop. */
private fun Call.customer(user: JsonObject, at: Int): JsonObject {
    val uid = user.int("id")
    val orders = paid("shop_id" to at, "uid" to uid)
    val total = orders.sumOf { it.num("pay_money") }
    return user.deepCopy().apply {
        addProperty("uid", uid)
        addProperty("shop_name", store.find("shops", "id" to user.int("shop_id")).firstOrNull()?.str("shop_name") ?: "")
        addProperty("browse_times", store.find("browses", "shop_id" to at, "uid" to uid).size.toString())
        addProperty("order_count", orders.size.toString())
        addProperty("total_consume", money(total))
        addProperty("kedan", if (orders.isEmpty()) 0.0 else money(total / orders.size).toDouble())
        addProperty("spread_count", store.find("users", "spread_uid" to uid).size.toString())
        addProperty("user_label", store.find("user_labels", "shop_id" to shop().int("id"), "uid" to uid).firstOrNull()?.str("user_label") ?: "")
    }
}

/** A page of customers matching the keyword (phone, name or label), ordered by order_field (descending unless asc). */
private fun Call.customers(users: List<JsonObject>): JsonObject {
    val key = str("keyword")
    var rows = users.newest().map { customer(it, shop().int("id")) }
        .filter { row -> key.isEmpty() || listOf("mobile", "user_nickname", "user_label").any { key in row.str(it) } }
    val field = str("order_field").takeIf { it in listOf("browse_times", "order_count", "kedan", "spread_count") }
    if (field != null) rows = if (str("order_sort") == "asc") rows.sortedBy { it.num(field) } else rows.sortedByDescending { it.num(field) }
    return page(rows, ShopUserBean::class.java)
}

private fun paySn() = "RN" + System.currentTimeMillis()

/** Kilometres between two points on the earth. */
private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
    return 12742 * asin(sqrt(a))
}
