/*
 * The backend stand-in's routes for the shop's marketing: api/ActivityApi.kt (coupons, flash sales,
 * group buys) and the activity reads of api/GoodsApi.kt (killDetail, groupDetail, allUnionUser).
 * An activity's state (0 not started, 1 running, 2 ended) comes from its dates and times and from
 * the end call; deleted ones are kept with is_delete 1.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydenex.shop.main.bean.CouponsBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.GroupUserBean
import com.sydenex.shop.main.bean.ReceiveRecordBean
import com.sydenex.shop.main.bean.UsageRecordBean
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit

private val STATES = listOf("未开始", "进行中", "已结束")

/** A period's state now: 0 before it, 1 in it, 2 after it or ended by hand. */
private fun state(start: LocalDateTime?, end: LocalDateTime?, ended: Boolean): Int {
    val now = LocalDateTime.now()
    return when {
        ended || end == null || !now.isBefore(end) -> 2
        start == null || now.isBefore(start) -> 0
        else -> 1
    }
}

private fun couponState(coupon: JsonObject) =
    state(time(coupon.str("start_date")), time(coupon.str("end_date"))?.plusDays(1), false)

private fun killState(kill: JsonObject) = state(
    time(kill.str("start_date") + " " + kill.str("start_time")),
    time(kill.str("end_date") + " " + kill.str("end_time")), kill.bool("is_end")
)

private fun groupState(group: JsonObject) =
    state(time(group.str("start_date")), time(group.str("end_date"))?.plusDays(1), group.bool("is_end"))

private fun Call.coupon(coupon: JsonObject): JsonObject {
    val receipts = store.find("coupon_receipts", "coupon_id" to coupon.int("id"))
    val goodsIds = coupon.str("goods_id").split(",").filter { it.isNotBlank() }
    val state = couponState(coupon)
    return bean(CouponsBean::class.java, coupon.deepCopy().apply {
        add("goods_list", JsonArray().apply { goodsIds.forEach { add(store.byId("goods", it)) } })
        addProperty("category_name", store.find("goods_categories", "id" to coupon.str("category_id")).firstOrNull()?.str("name") ?: "")
        addProperty("brands_name", store.find("brands", "id" to coupon.str("brands_id")).firstOrNull()?.str("name") ?: "")
        addProperty("received_num", receipts.size.toString())
        addProperty("used_num", receipts.count { it.int("status") == 1 }.toString())
        addProperty("surplus_num", (coupon.int("total_num") - receipts.size).toString())
        addProperty("state", state)
        addProperty("state_txt", STATES[state])
        addProperty("status_txt", STATES[state])
        addProperty("type_txt", if (coupon.int("type") == 1) "折扣券" else "现金券")
        addProperty("use_scope_txt", listOf("店铺券", "商品券", "分类券", "品牌券")[coupon.int("use_scope") - 1])
    })
}

/** The caller's coupon that coupon_id names. */
private fun Call.ownCoupon() = own("coupons", str("coupon_id")).takeIf { !it.bool("is_delete") } ?: throw Fail(404, "优惠券不存在")

/** A coupon's receipt with its coupon's and customer's fields, as the record screens show it. */
private fun Call.receipt(receipt: JsonObject, coupon: JsonObject): JsonObject {
    val user = store.find("users", "id" to receipt.int("uid")).firstOrNull() ?: JsonObject()
    val used = receipt.int("status") == 1
    val expired = !used && couponState(coupon) == 2
    return coupon.deepCopy().apply {
        listOf("uid", "order_id", "use_time").forEach { add(it, receipt.get(it)) }
        addProperty("user_nickname", user.str("user_nickname"))
        addProperty("avatar", user.str("avatar"))
        addProperty("status", if (expired) 2 else receipt.int("status"))
        addProperty("state_txt", if (used) "已使用" else if (expired) "已过期" else "未使用")
        addProperty("order_sn", store.find("orders", "id" to receipt.int("order_id")).firstOrNull()?.str("order_sn") ?: "")
    }
}

/** Checks the coupon form and copies it into the record. */
private fun Call.saveCoupon(coupon: JsonObject): JsonObject {
    val shopId = shop().int("id")
    val scope = int("use_scope")
    val money = str("money").toDoubleOrNull() ?: 0.0
    val min = str("min_money").toDoubleOrNull() ?: throw Fail(400, "请输入最低消费")
    val goodsIds = str("goods_id").split(",").filter { it.isNotBlank() }
    when (scope) {
        1 -> {}
        2 -> if (goodsIds.isEmpty() || goodsIds.any { store.find("goods", "id" to it, "shop_id" to shopId).isEmpty() }) throw Fail(400, "请选择商品")
        3 -> if (store.find("goods_categories", "id" to str("category_id")).none { it.int("parent_id") > 0 }) throw Fail(400, "请选择商品分类")
        4 -> if (store.find("brands", "id" to str("brands_id"), "status" to 1).none { it.int("shop_id") in listOf(0, shopId) }) throw Fail(400, "请选择品牌")
        else -> throw Fail(400, "请选择使用范围")
    }
    when (int("type")) {
        1 -> if (money <= 0 || money >= 10) throw Fail(400, "折扣须大于0且小于10")
        2 -> if (money <= 0 || (min > 0 && money > min)) throw Fail(400, "优惠金额须大于0且不超过最低消费")
        else -> throw Fail(400, "请选择优惠券类型")
    }
    val start = time(str("start_date")) ?: throw Fail(400, "请选择开始日期")
    val end = time(str("end_date")) ?: throw Fail(400, "请选择结束日期")
    if (end.isBefore(start)) throw Fail(400, "结束日期不能早于开始日期")
    val total = int("total_num")
    val limit = int("limit_num")
    if (total < 1 || limit < 1 || limit > total) throw Fail(400, "数量须至少为1，且每人限领不超过发放数量")
    if (total < store.find("coupon_receipts", "coupon_id" to coupon.int("id")).size) throw Fail(400, "发放数量不能少于已领取数量")
    store.update(coupon, this, "name", "type", "money", "min_money", "use_scope", "start_date", "end_date", "total_num", "limit_num")
    coupon.addProperty("goods_id", if (scope == 2) goodsIds.joinToString(",") else "")
    coupon.addProperty("category_id", if (scope == 3) str("category_id") else "-1")
    coupon.addProperty("brands_id", if (scope == 4) str("brands_id") else "-1")
    coupon.addProperty("shop_id", shopId)
    return coupon
}

/** The activity merged over its goods' detail, as GoodsDetailBean reads a flash sale or group buy. */
private fun Call.activity(activity: JsonObject, specs: String, price: String, orderType: Int, state: Int): JsonObject {
    val goods = detail(store.byId("goods", activity.int("goods_id")))
    val rows = goods.list("spec_info").associateBy { it.int("id") }
    val merged = JsonArray()
    for (spec in activity.list(specs)) {
        val row = rows[spec.int("specprice_id")] ?: continue
        merged.add(obj(
            "id" to row.int("id"), "specprice_id" to row.int("id"), "spec1_value" to row.str("spec1_value"),
            "spec2_value" to row.str("spec2_value"), price to spec.str(price), "stock" to spec.str("stock"),
            "cost_price" to row.str("price"), "cost_stock" to row.str("stock")
        ))
    }
    val sold = store.find("orders", "order_type" to orderType, "type_id" to activity.int("id"))
        .filter { it.int("status") >= 1 }.sumOf { order -> order.list("order_goods").sumOf { it.int("num") } }
    activity.entrySet().forEach { goods.add(it.key, it.value) }
    return goods.apply {
        add(specs, merged)
        addProperty(price, money(merged.minOfOrNull { it.asJsonObject.num(price) } ?: 0.0))
        addProperty("cost_price", goods.str("price"))
        addProperty("stock", merged.sumOf { it.asJsonObject.int("stock") }.toString())
        addProperty("sell_count", sold.toString())
        addProperty("status", state)
        addProperty("status_txt", STATES[state])
    }
}

private fun Call.kill(kill: JsonObject): JsonObject {
    val out = activity(kill, "kill_spec", "kill_price", 2, killState(kill))
    val now = LocalTime.now()
    val from = LocalTime.parse(kill.str("start_time"))
    val until = LocalTime.parse(kill.str("end_time"))
    val buying = out.int("status") == 1 && !now.isBefore(from) && now.isBefore(until)
    out.addProperty("kill_id", kill.int("id"))
    out.addProperty("buy_status", if (buying) 1 else 0)
    out.addProperty("buy_status_txt", if (buying) "抢购中" else "未到抢购时间")
    out.addProperty("surplus_second", if (buying) now.until(until, ChronoUnit.SECONDS) else 0)
    return out
}

private fun Call.group(group: JsonObject): JsonObject {
    val teams = store.find("group_teams", "group_id" to group.int("id"))
    return activity(group, "group_spec", "group_price", 3, groupState(group)).apply {
        addProperty("group_id", group.int("id"))
        addProperty("gruop_number", teams.count { it.int("status") == 1 }.toString())
        addProperty("clusters_number", group.str("number"))
        addProperty("group_order_count", teams.sumOf { it.list("members").size }.toString())
    }
}

/** The caller's activity that the id field names, not deleted. */
private fun Call.ownActivity(table: String, field: String) =
    own(table, str(field)).takeIf { !it.bool("is_delete") } ?: throw Fail(404, "活动不存在")

/**
 * Checks the form of a flash sale or group buy on the caller's goods on sale, with its spec rows
 * (JSON [{specprice_id, <price>, stock}]: a goods spec row each, priced above 0 and below its
 * price, stock from 1 to its stock), and copies it into the record.
 */
private fun Call.saveActivity(record: JsonObject, specs: String, price: String, vararg fields: String): JsonObject {
    val shopId = shop().int("id")
    val goods = store.find("goods", "id" to str("goods_id"), "shop_id" to shopId, "status" to 1)
        .firstOrNull { !it.bool("is_delete") } ?: throw Fail(400, "请选择出售中的商品")
    val rows = goods.list("spec_info").associateBy { it.int("id") }
    val list = runCatching { JsonParser.parseString(str(specs)).asJsonArray.map { it.asJsonObject } }.getOrNull()
    if (list.isNullOrEmpty()) throw Fail(400, "请完善活动信息")
    for (spec in list) {
        val row = rows[spec.int("specprice_id")] ?: throw Fail(400, "规格不存在")
        if (spec.num(price) <= 0 || spec.num(price) >= row.num("price")) throw Fail(400, "活动价须大于0且低于售价")
        if (spec.int("stock") < 1 || spec.int("stock") > row.int("stock")) throw Fail(400, "活动库存须在1到商品库存之间")
    }
    store.update(record, this, "goods_id", *fields)
    record.add(specs, JsonArray().apply {
        list.forEach { add(obj("specprice_id" to it.int("specprice_id"), price to it.str(price), "stock" to it.str("stock"))) }
    })
    record.addProperty("shop_id", shopId)
    return record
}

private fun Call.saveKill(kill: JsonObject): JsonObject {
    val start = time(str("start_date") + " " + str("start_time")) ?: throw Fail(400, "请选择秒杀开始时间")
    val end = time(str("end_date") + " " + str("end_time")) ?: throw Fail(400, "请选择秒杀结束时间")
    if (!end.isAfter(start)) throw Fail(400, "结束时间须晚于开始时间")
    if (int("date_frequency") < 1 || int("time_frequency") < 1) throw Fail(400, "购买次数须为正整数")
    val overlaps = mine("seckills").any {
        it.int("id") != kill.int("id") && it.str("goods_id") == str("goods_id") && !it.bool("is_delete") &&
            killState(it) != 2 && time(it.str("start_date") + " " + it.str("start_time"))!!.isBefore(end) &&
            start.isBefore(time(it.str("end_date") + " " + it.str("end_time")))
    }
    if (overlaps) throw Fail(400, "该商品在此期间已有秒杀活动")
    return saveActivity(kill, "kill_spec", "kill_price",
        "start_date", "end_date", "start_time", "end_time", "date_frequency", "time_frequency")
}

private fun Call.saveGroup(group: JsonObject): JsonObject {
    val start = time(str("start_date")) ?: throw Fail(400, "请选择开始日期")
    val end = time(str("end_date")) ?: throw Fail(400, "请选择结束日期")
    if (end.isBefore(start)) throw Fail(400, "结束日期不能早于开始日期")
    if ((str("shixiao").toDoubleOrNull() ?: 0.0) <= 0) throw Fail(400, "拼团时效须大于0")
    if (int("number") < 2) throw Fail(400, "拼团人数至少2人")
    if (int("limit_number") < 1 || int("xuni_number") < 0) throw Fail(400, "限购件数至少1件，虚拟成团人数不能为负")
    return saveActivity(group, "group_spec", "group_price",
        "start_date", "end_date", "shixiao", "number", "limit_number", "xuni_number")
}

val marketingRoutes: Map<String, Handler> = mapOf(
    "/api/Coupon/getMyCoupon" to { c -> c.mine("coupons").filter { !it.bool("is_delete") }.map { c.coupon(it) } },
    "/api/Coupon/couponDetail" to { c -> c.coupon(c.ownCoupon()) },
    "/api/Coupon/addCoupon" to { c -> c.store.create("coupons", c.saveCoupon(obj("is_delete" to 0))); "" },
    "/api/Coupon/editCoupon" to { c -> c.saveCoupon(c.ownCoupon()); "" },
    "/api/Coupon/delCoupon" to { c -> c.ownCoupon().addProperty("is_delete", 1); "" },
    "/api/Coupon/receiveRecord" to { c ->
        val coupon = c.ownCoupon()
        val rows = c.store.find("coupon_receipts", "coupon_id" to coupon.int("id")).newest()
        c.page(rows.map { c.receipt(it, coupon) }, ReceiveRecordBean::class.java)
    },
    "/api/Coupon/usageRecord" to { c ->
        val coupon = c.ownCoupon()
        val rows = c.store.find("coupon_receipts", "coupon_id" to coupon.int("id"), "status" to 1).newest("use_time")
        c.page(rows.map { c.receipt(it, coupon) }, UsageRecordBean::class.java)
    },

    "/api/Seckillactivity/myKillList" to { c ->
        val rows = c.mine("seckills").filter { !it.bool("is_delete") && killState(it) == c.int("status") }
        c.page(rows.map { c.kill(it) }, GoodsDetailBean::class.java)
    },
    "/api/Seckillactivity/killDetail" to { c -> bean(GoodsDetailBean::class.java, c.kill(c.ownActivity("seckills", "kill_id"))) },
    "/api/Seckillactivity/addSeckill" to { c ->
        c.store.create("seckills", c.saveKill(obj("is_end" to 0, "is_delete" to 0))); ""
    },
    "/api/Seckillactivity/editSeckill" to { c ->
        val kill = c.ownActivity("seckills", "kill_id")
        if (killState(kill) != 0) throw Fail(400, "活动已开始，不能编辑")
        c.saveKill(kill); ""
    },
    "/api/Seckillactivity/endActivity" to { c -> c.ownActivity("seckills", "kill_id").addProperty("is_end", 1); "" },
    "/api/Seckillactivity/delActivity" to { c ->
        val kill = c.ownActivity("seckills", "kill_id")
        if (killState(kill) != 2) throw Fail(400, "活动未结束，不能删除")
        kill.addProperty("is_delete", 1); ""
    },

    "/api/Groupactivity/myGroupList" to { c ->
        val rows = c.mine("group_buys").filter { !it.bool("is_delete") && groupState(it) == c.int("status") }
        c.page(rows.map { c.group(it) }, GoodsDetailBean::class.java)
    },
    "/api/Groupactivity/groupDetail" to { c -> bean(GoodsDetailBean::class.java, c.group(c.ownActivity("group_buys", "group_id"))) },
    "/api/Groupactivity/addGroup" to { c ->
        c.store.create("group_buys", c.saveGroup(obj("is_end" to 0, "is_delete" to 0))); ""
    },
    "/api/Groupactivity/editGroup" to { c ->
        val group = c.ownActivity("group_buys", "group_id")
        if (groupState(group) != 0) throw Fail(400, "活动已开始，不能编辑")
        c.saveGroup(group); ""
    },
    "/api/Groupactivity/endGroup" to { c ->
        val group = c.ownActivity("group_buys", "group_id")
        group.addProperty("is_end", 1)
        c.store.find("group_teams", "group_id" to group.int("id"), "status" to 0).forEach { it.addProperty("status", 2) }
        ""
    },
    "/api/Groupactivity/delGroup" to { c ->
        val group = c.ownActivity("group_buys", "group_id")
        if (groupState(group) != 2) throw Fail(400, "活动未结束，不能删除")
        group.addProperty("is_delete", 1); ""
    },
    "/api/groupactivity/allUnionUser" to { c ->
        val group = c.ownActivity("group_buys", "group_id")
        c.store.find("group_teams", "group_id" to group.int("id")).newest().map { team ->
            val users = team.list("members").map { member ->
                val user = c.store.find("users", "id" to member.int("uid")).firstOrNull() ?: JsonObject()
                obj("user_avatar" to user.str("avatar"), "user_nickname" to user.str("user_nickname"))
            }
            bean(GroupUserBean::class.java, obj(
                "status_txt" to listOf("拼团中", "拼团成功", "拼团失败")[team.int("status")], "user_list" to users
            ))
        }
    },
)
