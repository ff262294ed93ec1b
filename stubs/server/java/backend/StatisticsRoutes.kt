/*
 * The backend stand-in's routes for the statistics (api/StatisticalApi.kt and the Statistics lists
 * of UserApi and GoodsApi), the goods categories the analyses filter by, and the verification
 * (核销) of a self-pickup order by its scanned order number; see Backend.kt. Every figure is summed
 * from the stored records of the caller's shop: orders that are paid (status 1 and on, by pay_time),
 * the finance log, browses, collects, carts, customers and activities. The caller's customers are
 * those bound to its shop; alliance customers are those bound to a partner shop of a union in force.
 * A period comes from the fields day or start_date..end_date (see Call.period).
 */
package backend

import com.google.gson.JsonObject
import com.sydenex.shop.main.bean.AllianceAnalysisBean
import com.sydenex.shop.main.bean.CashAnalysisBean
import com.sydenex.shop.main.bean.ConsumeAnalysisBean
import com.sydenex.shop.main.bean.CouponAnalysisBean
import com.sydenex.shop.main.bean.GoodsAnalysisBean
import com.sydenex.shop.main.bean.GoodsDetailAnalysisBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.GroupDetailAnalysisBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.SeckillAnalysisBean
import com.sydenex.shop.main.bean.SeckillDetailAnalysisBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.bean.StatisticalBean
import com.sydenex.shop.main.bean.UserAnalysisBean
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.abs

val statisticsRoutes: Map<String, Handler> = mapOf(
    "/api/Statistics/topStatistics" to { c ->
        val paid = c.paid()
        val union = c.alliance()
        bean(StatisticalBean::class.java, obj(
            "total_profit" to c.cash("income", Period.ALL), "today_profit" to c.cash("income", Period.days(1)),
            "week_profit" to c.cash("income", Period.days(7)), "total_expend" to c.cash("expend", Period.ALL),
            "today_expend" to c.cash("expend", Period.days(1)), "month_expend" to c.cash("expend", Period.days(30)),
            "total_sellcount" to lines(paid).sumOf { it.int("num") }, "total_collect" to c.mine("collects").size,
            "browse_collect" to c.mine("browses").size, "shopcart_count" to c.mine("carts").size,
            "user_total" to c.users().size, "user_month" to Period.month().of(c.users()).size,
            "order_total_money" to money(paid.sumOf { it.num("pay_money") }), "order_nums" to paid.size,
            "coupon_count" to c.mine("coupons").count { !it.bool("is_delete") },
            "kill_count" to c.mine("seckills").count { !it.bool("is_delete") },
            "group_count" to c.mine("group_buys").count { !it.bool("is_delete") },
        ).apply { union.entrySet().forEach { add(it.key, it.value) } })
    },
    "/api/Statistics/profitAnalysis" to { c ->
        val names = listOf("order", "union", "reward", "bonus", "zhaoshang")
        c.cashAnalysis("income", "profit", names, names)
    },
    "/api/Statistics/expenAnalysis" to { c ->
        c.cashAnalysis("expend", "expend", listOf("union_total", "commission", "advertising", "platform_fee", "zengzhi"),
            listOf("union", "commission", "advertising", "platform", "zengzhi"))
    },
    "/api/Statistics/salesAnalysis" to { c ->
        val a = GoodsFigures(c)
        bean(GoodsAnalysisBean::class.java, obj(
            "total_money" to money(a.sold.sumOf { it.num("money") }), "total_sales" to a.sold.sumOf { it.int("num") },
            "category_value" to a.byCategory("sell_count"), "money_category_value" to a.byCategory("sales_price"),
            "month_list" to c.trend(a.sold, "pay_time") { it.num("money") }.zip(c.trend(a.sold, "pay_time") { it.num("num") })
                .map { (money, sales) -> obj("month" to money.first, "money" to round(money.second), "sales" to sales.second) },
            "money_goods_list" to a.rank("sales_price"), "sales_goods_list" to a.rank("sell_count"),
        ))
    },
    "/api/Statistics/collectAnalysis" to { c ->
        val a = GoodsFigures(c)
        bean(GoodsAnalysisBean::class.java, obj(
            "total_collect" to a.collects.size, "category_value" to a.byCategory("collect_total"),
            "month_list" to c.trend(a.collects, "create_time").map { obj("month" to it.first, "total" to it.second) },
            "goods_list" to a.rank("collect_total"),
        ))
    },
    "/api/Statistics/browseAnalysis" to { c ->
        val a = GoodsFigures(c)
        bean(GoodsAnalysisBean::class.java, obj(
            "total_browse" to a.browses.size, "total_duration" to minutes(a.browses),
            "times_category_value" to a.byCategory("browse_times"), "dur_category_value" to a.byCategory("browse_duration"),
            "month_list" to c.trend(a.browses, "create_time").zip(c.trend(a.browses, "create_time") { it.num("seconds") / 60 })
                .map { (times, duration) -> obj("month" to times.first, "times" to times.second, "duration" to round(duration.second)) },
            "times_list" to a.rank("browse_times"), "duration_list" to a.rank("browse_duration"),
        ))
    },
    "/api/Statistics/shopcartAnalysis" to { c ->
        val a = GoodsFigures(c)
        bean(GoodsAnalysisBean::class.java, obj(
            "total_cart" to a.carts.sumOf { it.int("num") }, "category_value" to a.byCategory("shopcart_count"),
            "goods_list" to a.rank("shopcart_count"),
        ))
    },
    "/api/Statistics/goodsAnalysis" to { c ->
        val goods = c.own("goods", c.str("goods_id"))
        val a = GoodsFigures(c, goods)
        val row = a.rows.first()
        val orders = a.sold.map { it.int("order_id") }.distinct().size
        val bars = listOf("浏览次数" to "browse_times", "收藏" to "collect_total", "购物车" to "shopcart_count", "销量" to "sell_count")
            .map { (name, field) -> obj("name" to name, "unit" to if (field == "sell_count") "件" else "次", "value" to row.num(field)) } +
            obj("name" to "购买次数", "unit" to "次", "value" to orders)
        bean(GoodsDetailAnalysisBean::class.java, row.apply {
            addProperty("purchases_count", orders)
            addProperty("kedan_money", money(if (orders == 0) 0.0 else row.num("sales_price") / orders))
            add("goods_histogram", obj("v" to bars)["v"])
            addProperty("max_y", (bars.maxOf { it.num("value") } * 1.2).coerceAtLeast(1.0))
            add("month_list", obj("v" to c.trend(a.sold, "pay_time") { it.num("money") }.map { obj("month" to it.first, "money" to round(it.second)) })["v"])
        })
    },
    "/api/Statistics/userquantityAnalysis" to { c ->
        val users = c.users()
        val rows = users.map { c.customer(it) }
        val sexes = users.groupBy { when (it.str("sex")) { "1" -> "男"; "2" -> "女"; else -> "未知" } }
        bean(UserAnalysisBean::class.java, obj(
            "user_total" to users.size, "active_user" to c.active(users).size,
            "total_money" to money(rows.sumOf { it.num("total_consume") }),
            "week_list" to byDay(users, "create_time", 7).let { week ->
                var sum = users.size - week.sumOf { it.second }.toInt()
                week.map { (day, added) -> sum += added.toInt(); obj("day" to day, "user_count" to sum) }
            },
            "user_list" to byMonth(users, "create_time", 6).map { obj("month" to it.first, "user_count" to it.second) },
            "consume_proportion" to c.consumeSplit().map { (name, list) ->
                val sum = list.sumOf { it.num("pay_money") }
                obj("name" to name, "money" to round(sum), "bili" to share(sum, c.paid().sumOf { it.num("pay_money") }).toInt()) },
            "sex_proportion" to sexes.map { (name, list) -> obj("name" to name, "count" to list.size, "bili" to share(list.size.toDouble(), users.size.toDouble()).toInt()) },
            "consume_list" to rows.sortedByDescending { it.num("total_consume") },
            "time_list" to rows.sortedByDescending { it.num("order_count") },
            "ordergoods_list" to rows.sortedByDescending { it.num("goods_count") },
        ))
    },
    "/api/Statistics/adduserAnalysis" to { c ->
        val users = c.users()
        fun list(points: List<Pair<String, Double>>, label: String) = points.map { obj(label to it.first, "user_total" to it.second.toInt()) }
        bean(UserAnalysisBean::class.java, obj(
            "week_list" to list(byDay(users, "create_time", 7), "day"), "month_list" to list(byDay(users, "create_time", 30), "day"),
            "year_list" to list(byMonth(users, "create_time", 12), "month"),
        ))
    },
    "/api/Statistics/consumeAnalysis" to { c -> c.consumeAnalysis("total_consume") },
    "/api/Statistics/timesAnalysis" to { c -> c.consumeAnalysis("order_count") },
    "/api/Statistics/couponAnalysis" to { c ->
        val coupons = c.mine("coupons").filter { !it.bool("is_delete") }
        val receipts = c.mine("coupon_receipts")
        val used = receipts.filter { it.int("status") == 1 }
        fun part(name: String, count: Int, of: Int) = obj("name" to name, "count" to count, "bili" to share(count.toDouble(), of.toDouble()))
        val granted = coupons.sumOf { it.int("total_num") }
        bean(CouponAnalysisBean::class.java, obj(
            "grant_count" to granted, "receive_cunt" to receipts.size, "use_cunt" to used.size,
            "total_money" to money(used.sumOf { r -> c.store.find("orders", "id" to r.int("order_id")).sumOf { it.num("coupon_money") } }),
            "use_proportion" to listOf(part("已使用", used.size, receipts.size), part("未使用", receipts.size - used.size, receipts.size)),
            "fafang_proportion" to coupons.map { part(it.str("name"), it.int("total_num"), granted) },
            "receive_proportion" to coupons.map { coupon -> part(coupon.str("name"), receipts.count { it.int("coupon_id") == coupon.int("id") }, receipts.size) },
        ))
    },
    "/api/Statistics/killAnalysis" to { c -> c.activities("seckills", 2, "kill_id") },
    "/api/Statistics/groupAnalysis" to { c ->
        val teams = c.mine("group_teams")
        c.activities("group_buys", 3, "group_id").apply {
            addProperty("gruop_total", teams.size.toString())
            addProperty("finish_total", teams.count { it.int("status") == 1 }.toString())
        }
    },
    "/api/Statistics/killgoodsAnalysis" to { c ->
        val kill = c.own("seckills", c.str("kill_id"))
        val orders = c.paid().filter { it.int("order_type") == 2 && it.int("type_id") == kill.int("id") }
        val views = c.mine("browses").filter { it.int("kill_id") == kill.int("id") }
        fun point(orders: List<JsonObject>, views: List<JsonObject>) = obj(
            "partake_count" to (orders + views).map { it.int("uid") }.distinct().size, "purchase_count" to orders.map { it.int("uid") }.distinct().size,
            "sales_money" to money(orders.sumOf { it.num("pay_money") }), "goods_count" to lines(orders).sumOf { it.int("num") })
        val hour = { row: JsonObject, field: String -> row.str(field).substring(11, 13) }
        val day = { row: JsonObject, field: String -> row.str(field).take(10) }
        val from = LocalDate.parse(kill.str("start_date"))
        val last = LocalDate.parse(kill.str("end_date")).let { if (it.isAfter(LocalDate.now())) LocalDate.now() else it }
        val dates = (0..ChronoUnit.DAYS.between(from, last)).map { from.plusDays(it).toString() }
        val hours = (kill.str("start_time").take(2).toInt()..kill.str("end_time").take(2).toInt()).map { "%02d".format(it) }
        bean(SeckillDetailAnalysisBean::class.java, c.activity(kill, orders).apply {
            addProperty("start_date", "${kill.str("start_date")} ${kill.str("start_time")}")
            addProperty("end_date", "${kill.str("end_date")} ${kill.str("end_time")}")
            point(orders, views).entrySet().forEach { add(it.key, it.value) }
            add("time_list", obj("v" to hours.map { h ->
                point(orders.filter { hour(it, "pay_time") == h }, views.filter { hour(it, "create_time") == h }).apply { addProperty("time", "$h:00") } })["v"])
            add("date_list", obj("v" to dates.map { d ->
                point(orders.filter { day(it, "pay_time") == d }, views.filter { day(it, "create_time") == d }).apply { addProperty("date", d) } })["v"])
        })
    },
    "/api/Statistics/groupgoodsAnalysis" to { c ->
        val group = c.own("group_buys", c.str("group_id"))
        val orders = c.paid().filter { it.int("order_type") == 3 && it.int("type_id") == group.int("id") }
        val teams = c.mine("group_teams").filter { it.int("group_id") == group.int("id") }
        // daily averages of the goods' paid orders, sales and browses: during the activity, and in the 30 days before it
        val start = LocalDate.parse(group.str("start_date")).atStartOfDay()
        val end = LocalDate.parse(group.str("end_date")).plusDays(1).atStartOfDay().let { if (it.isAfter(LocalDateTime.now())) LocalDateTime.now() else it }
        fun averages(p: Period, days: Double): List<JsonObject> {
            val sold = p.of(lines(c.paid()).filter { it.int("goods_id") == group.int("goods_id") }, "pay_time")
            val seen = p.of(c.mine("browses").filter { it.int("goods_id") == group.int("goods_id") })
            return listOf("日均订单" to sold.map { it.int("order_id") }.distinct().size.toDouble(), "日均销售额" to sold.sumOf { it.num("money") },
                "日均浏览" to seen.size.toDouble()).map { (name, sum) -> obj("name" to name, "value" to round(sum / days.coerceAtLeast(1.0))) }
        }
        val days = ChronoUnit.HOURS.between(start, end) / 24.0
        bean(GroupDetailAnalysisBean::class.java, c.activity(group, orders).apply {
            addProperty("partake_count", teams.flatMap { it.list("members") }.map { it.int("uid") }.distinct().size.toString())
            addProperty("pin_count", teams.size.toString())
            addProperty("finish_count", teams.count { it.int("status") == 1 }.toString())
            addProperty("purchase_count", orders.map { it.int("uid") }.distinct().size.toString())
            addProperty("sales_money", money(orders.sumOf { it.num("pay_money") }))
            addProperty("goods_count", lines(orders).sumOf { it.int("num") }.toString())
            add("hd_list", obj("v" to averages(Period(start, end), days))["v"])
            add("fhd_list", obj("v" to averages(Period(start.minusDays(30), start), 30.0))["v"])
            add("color_list", obj("v" to listOf("#FF644B", "#FFBF46", "#387BFF"))["v"])
            add("unit_list", obj("v" to listOf("单", "元", "次"))["v"])
        })
    },
    "/api/Statistics/unionAnalysis" to { c ->
        val (out, into) = c.exchange()
        val logs = c.mine("finance_logs")
        val gained = logs.filter { it.int("type") == 2 }
        val paidOut = logs.filter { it.int("type") == 5 }
        fun months(rows: List<JsonObject>, field: String, value: (JsonObject) -> Double) = byMonth(rows, field, 6, value)
        bean(AllianceAnalysisBean::class.java, c.alliance().apply {
            val counts = listOf("我为联盟" to out.map { it.int("uid") }.distinct().size, "联盟为我" to into.map { it.int("uid") }.distinct().size)
            addProperty("myshop_count", counts[0].second.toString())
            addProperty("union_count", counts[1].second.toString())
            add("number_proportion", obj("v" to counts.map { (name, n) ->
                obj("name" to name, "count" to n, "bili" to share(n.toDouble(), counts.sumOf { it.second }.toDouble()).toInt()) })["v"])
            add("user_list", obj("v" to months(out, "pay_time") { it.num("pay_money") }.zip(months(into, "pay_time") { it.num("pay_money") })
                .map { (a, b) -> obj("month" to a.first, "shop_money" to round(a.second), "union_money" to round(b.second)) })["v"])
            add("order_nums_list", obj("v" to months(out, "pay_time") { 1.0 }.zip(months(into, "pay_time") { 1.0 })
                .map { (a, b) -> obj("month" to a.first, "nums" to a.second.toInt(), "union_nums" to b.second.toInt()) })["v"])
            add("cut_list", obj("v" to months(gained, "create_time") { it.num("money") }.zip(months(paidOut, "create_time") { -it.num("money") })
                .map { (a, b) -> obj("month" to a.first, "my_money" to round(a.second), "union_money" to round(b.second)) })["v"])
        })
    },
    "/api/Statistics/getUserList" to { c ->
        val goods = c.filter("goods_id")
        val sid = c.shop().int("id")
        fun by(table: String) = c.store.find(table, "shop_id" to sid).filter { goods == null || it.int("goods_id") == goods }.map { it.int("uid") }
        val buyers = lines(c.paid()).filter { goods == null || it.int("goods_id") == goods }.map { it.int("uid") }
        val uids = when (c.int("type")) {
            1, 2 -> by("browses"); 3 -> by("collects"); 4 -> by("carts"); in 5..7 -> buyers
            9 -> c.active(c.users()).map { it.int("id") }
            else -> c.users().map { it.int("id") }
        }.distinct()
        val rank = listOf("", "browse_times", "browse_duration", "", "", "goods_count", "order_count", "kedan").getOrNull(c.int("type")) ?: ""
        val key = c.str("keyword")
        val field = c.str("order_field").takeIf { it in listOf("browse_times", "order_count", "kedan", "spread_count") } ?: rank
        val rows = uids.map { c.customer(c.store.byId("users", it), goods) }
            .filter { row -> key.isEmpty() || listOf("mobile", "user_label", "platform_label").any { key in row.str(it) } }
            .let { rows -> if (field.isEmpty()) rows else if (c.str("order_sort") == "asc") rows.sortedBy { it.num(field) } else rows.sortedByDescending { it.num(field) } }
        c.page(rows, ShopUserBean::class.java)
    },
    "/api/Statistics/seckill_browse" to { c ->
        val kill = c.own("seckills", c.str("kill_id")).int("id")
        val buyers = c.paid().filter { it.int("order_type") == 2 && it.int("type_id") == kill }.map { it.int("uid") }
        val uids = if (c.int("type") == 2) buyers else c.mine("browses").filter { it.int("kill_id") == kill }.map { it.int("uid") } + buyers
        c.page(uids.distinct().map { c.customer(c.store.byId("users", it)) }, ShopUserBean::class.java)
    },
    "/api/Statistics/getGoodList" to { c ->
        val uid = c.int("uid")
        val table = listOf("", "browses", "browses", "collects", "carts").getOrNull(c.int("type")) ?: throw Fail(400, "类型错误")
        val ids = c.mine(table).filter { it.int("uid") == uid }.map { it.int("goods_id") }.toSet()
        val rows = GoodsFigures(c).rows.filter { it.int("id") in ids }.map { row ->
            val seen = c.mine("browses").filter { it.int("uid") == uid && it.int("goods_id") == row.int("id") }
            row.apply { addProperty("browse_times", seen.size.toString()); addProperty("browse_duration", minutes(seen)) }
        }
        val field = if (c.int("type") == 2) "browse_duration" else "browse_times"
        c.page(rows.sortedByDescending { it.num(field) }, GoodsDetailBean::class.java)
    },
    "/api/order/writeOffOrderInfo" to { c -> bean(OrderBean::class.java, c.pickup().deepCopy().apply { addProperty("pay_type_text", payType(this)) }) },
    "/api/order/writeOff" to { c ->
        val order = c.pickup()
        if (order.str("write_off_time").isNotEmpty()) throw Fail(400, "该订单已核销")
        if (order.int("method") != 2 || order.int("status") !in 1..2) throw Fail(400, "该订单不能核销")
        order.addProperty("status", 3)
        order.addProperty("write_off_time", now())
        order.addProperty("confirm_time", now())
        c.store.create("order_records", obj("order_id" to order.int("id"), "content" to "商家核销订单"))
        ""
    },
)

/** The caller's order with the scanned order number. */
private fun Call.pickup() = store.find("orders", "order_sn" to str("order_sn"), "shop_id" to shop().int("id")).firstOrNull()
    ?: throw Fail(404, "订单不存在")

private fun payType(order: JsonObject) = when (order.str("pay_type")) { "wxpay" -> "微信支付"; "alipay" -> "支付宝"; else -> "" }

/** The caller's paid orders (status 1 and on). */
fun Call.paid() = mine("orders").filter { it.int("status") > 0 }

/** The goods lines of orders, each with its order's id, customer and pay_time, and its amount as money. */
fun lines(orders: List<JsonObject>) = orders.flatMap { order ->
    order.list("order_goods").map {
        it.deepCopy().apply {
            addProperty("order_id", order.int("id")); addProperty("uid", order.int("uid")); addProperty("pay_time", order.str("pay_time"))
            addProperty("money", it.num("goods_price") * it.num("num"))
        }
    }
}

private fun Call.users() = mine("users")

/** Customers who logged in within the last 7 days. */
private fun Call.active(users: List<JsonObject>) = Period.days(7).of(users, "last_login_time")

/** The partner shops of the caller's unions in force. */
private fun Call.partners() = shop().int("id").let { mine ->
    store.find("unions", "status" to 1).filter { it.int("shop_id") == mine || it.int("other_shop_id") == mine }
        .map { if (it.int("shop_id") == mine) it.int("other_shop_id") else it.int("shop_id") }.toSet()
}

/** Paid orders at the caller's shop by alliance customers. */
private fun Call.allianceOrders() = partners().let { partners -> paid().filter { store.byId("users", it.int("uid")).int("shop_id") in partners } }

/** The caller's paid orders split into those of its own customers and those of alliance customers. */
private fun Call.consumeSplit() = paid().let { orders ->
    listOf("本店用户" to orders.filter { store.byId("users", it.int("uid")).int("shop_id") == shop().int("id") }, "联盟用户" to allianceOrders())
}

/** The paid orders of the caller's customers at partner shops, and those of alliance customers at the caller's shop. */
private fun Call.exchange(): Pair<List<JsonObject>, List<JsonObject>> {
    val mine = users().map { it.int("id") }.toSet()
    val partners = partners()
    return store.table("orders").filter { it.int("status") > 0 && it.int("uid") in mine && it.int("shop_id") in partners } to allianceOrders()
}

/**
 * The alliance figures of the first tab and the alliance analysis: the caller's customers at partner shops
 * (users, consumption, commission earned, orders, average order) against alliance customers at the caller's.
 */
private fun Call.alliance(): JsonObject {
    val (out, into) = exchange()
    val logs = mine("finance_logs")
    fun kedan(orders: List<JsonObject>) = money(if (orders.isEmpty()) 0.0 else orders.sumOf { it.num("pay_money") } / orders.size)
    return obj(
        "user_count" to out.map { it.int("uid") }.distinct().size.toString(), "unionshop_user_count" to into.map { it.int("uid") }.distinct().size.toString(),
        "total_consume" to money(out.sumOf { it.num("pay_money") }), "unionshop_total_consume" to money(into.sumOf { it.num("pay_money") }),
        "cut_money" to money(logs.filter { it.int("type") == 2 }.sumOf { it.num("money") }),
        "unionshop_cut_money" to money(-logs.filter { it.int("type") == 5 }.sumOf { it.num("money") }),
        "shop_order_nums" to out.size.toString(), "unionshop_order_nums" to into.size.toString(),
        "kedan_money" to kedan(out), "unionshop_kedan_money" to kedan(into),
    )
}

/** The signed sum of the shop's finance log of one kind (income, expend, cash, refund) in the period. */
fun Call.logged(kind: String, period: Period = Period.ALL): Double {
    val keys = store.find("finance_types", "kind" to kind).map { it.int("key") }
    return period.of(mine("finance_logs")).filter { it.int("type") in keys }.sumOf { it.num("money") }
}

/** The sum of the shop's finance log of one kind (income, expend) in the period, as a positive amount. */
private fun Call.cash(kind: String, period: Period) = money(abs(logged(kind, period)))

/**
 * The income or expense analysis: the sum and trend of each finance type of the kind, in the types' order,
 * under the bean's names of the totals (names + suffix) and of the trend (months + "_money").
 */
private fun Call.cashAnalysis(kind: String, suffix: String, names: List<String>, months: List<String>): JsonObject {
    val types = store.find("finance_types", "kind" to kind)
    val logs = period().of(mine("finance_logs"))
    val sums = types.map { type -> abs(logs.filter { it.int("type") == type.int("key") }.sumOf { it.num("money") }) }
    val total = sums.sum()
    val trends = types.map { type -> trend(logs.filter { it.int("type") == type.int("key") }, "create_time", logs) { abs(it.num("money")) } }
    return bean(CashAnalysisBean::class.java, obj(
        "${suffix}_proportion" to types.indices.map { obj("name" to types[it].str("value"), "value" to round(sums[it]), "bili" to money(share(sums[it], total))) },
        "month_list" to trends[0].indices.map { i ->
            obj("month" to trends[0][i].first).apply { months.forEachIndexed { t, name -> addProperty("${name}_money", round(trends[t][i].second)) } }
        },
    ).apply {
        names.forEachIndexed { i, name ->
            addProperty("${name}_$suffix", money(sums[i]))
            addProperty("${name}_${suffix}_key", types[i].int("key"))
        }
    })
}

/**
 * The chart points of rows over the period asked: per day ("MM-dd") when it spans under 31 days, else per
 * month ("yyyy-MM"); "all" starts at the oldest of all the chart's rows.
 */
private fun Call.trend(rows: List<JsonObject>, field: String, all: List<JsonObject> = rows, value: (JsonObject) -> Double = { 1.0 }): List<Pair<String, Double>> {
    val today = LocalDate.now()
    val day = int("day")
    val end = (if (day > 0) null else time(str("end_date"))?.toLocalDate()) ?: today
    val start = if (day > 0) today.minusDays(day - 1L) else time(str("start_date"))?.toLocalDate()
        ?: all.mapNotNull { time(it.str(field))?.toLocalDate() }.minOrNull() ?: today
    val daily = ChronoUnit.DAYS.between(start, end) < 31
    val label = { at: LocalDate -> if (daily) at.format(DateTimeFormatter.ofPattern("MM-dd")) else at.toString().take(7) }
    val sums = rows.groupBy { time(it.str(field))?.toLocalDate()?.let(label) }.mapValues { (_, part) -> part.sumOf(value) }
    return generateSequence(if (daily) start else start.withDayOfMonth(1)) { if (daily) it.plusDays(1) else it.plusMonths(1) }
        .takeWhile { !it.isAfter(end) }.map { label(it) to (sums[label(it)] ?: 0.0) }.toList()
}

/** Figures of the caller's goods (one, or those in the category filter) in the period asked. */
private class GoodsFigures(c: Call, one: JsonObject? = null) {
    val period = c.period()
    val goods = one?.let { listOf(it) } ?: c.mine("goods").filter { !it.bool("is_delete") && c.inCategory(it) }
    private val ids = goods.map { it.int("id") }.toSet()
    val sold = period.of(lines(c.paid()), "pay_time").filter { it.int("goods_id") in ids }
    val browses = period.of(c.mine("browses")).filter { it.int("goods_id") in ids }
    val collects = period.of(c.mine("collects")).filter { it.int("goods_id") in ids }
    val carts = period.of(c.mine("carts")).filter { it.int("goods_id") in ids }
    private val categories = c.store.table("goods_categories").associate { it.int("id") to it.str("name") }

    val rows = goods.map { g ->
        val id = g.int("id")
        sumSpecs(g.deepCopy()).apply {
            addProperty("goods_id", id)
            addProperty("category_name", categories[g.int("category_id")] ?: "")
            addProperty("sell_count", sold.filter { it.int("goods_id") == id }.sumOf { it.int("num") }.toString())
            addProperty("sales_price", money(sold.filter { it.int("goods_id") == id }.sumOf { it.num("money") }))
            addProperty("browse_times", browses.count { it.int("goods_id") == id }.toString())
            addProperty("browse_duration", minutes(browses.filter { it.int("goods_id") == id }))
            addProperty("collect_total", collects.count { it.int("goods_id") == id }.toString())
            addProperty("shopcart_count", carts.filter { it.int("goods_id") == id }.sumOf { it.int("num") }.toString())
        }
    }

    /** The goods with any of the figure, the highest first. */
    fun rank(field: String) = rows.filter { it.num(field) > 0 }.sortedByDescending { it.num(field) }

    /** The figure summed per goods category, with each category's share in percent. */
    fun byCategory(field: String): List<JsonObject> {
        val total = rows.sumOf { it.num(field) }
        return rows.groupBy { it.str("category_name") }.map { (name, part) -> name to part.sumOf { it.num(field) } }
            .filter { it.second > 0 }.map { (name, sum) -> obj("name" to name, "value" to round(sum), "cate_bili" to share(sum, total)) }
    }
}

/** Whether the goods is in the first- or second-level category that the field category_id asks for (none: all). */
private fun Call.inCategory(goods: JsonObject): Boolean {
    val wanted = filter("category_id") ?: return true
    val category = store.find("goods_categories", "id" to goods.int("category_id")).firstOrNull() ?: return false
    return category.int("id") == wanted || category.int("parent_id") == wanted
}

/** A customer's row of the user lists, with its figures at the caller's shop (for one goods if given). */
private fun Call.customer(user: JsonObject, goods: Int? = null): JsonObject {
    val uid = user.int("id")
    val orders = paid().filter { it.int("uid") == uid }
    val bought = lines(orders).filter { goods == null || it.int("goods_id") == goods }
    val counted = if (goods == null) orders else orders.filter { o -> bought.any { it.int("order_id") == o.int("id") } }
    val total = if (goods == null) orders.sumOf { it.num("pay_money") } else bought.sumOf { it.num("money") }
    val seen = mine("browses").filter { it.int("uid") == uid && (goods == null || it.int("goods_id") == goods) }
    return user.deepCopy().apply {
        addProperty("uid", uid)
        addProperty("shop_name", store.find("shops", "id" to user.int("shop_id")).firstOrNull()?.str("shop_name") ?: "")
        addProperty("browse_times", seen.size.toString())
        addProperty("browse_duration", minutes(seen))
        addProperty("order_count", counted.size.toString())
        addProperty("goods_count", bought.sumOf { it.int("num") })
        addProperty("total_consume", money(total))
        addProperty("kedan", if (counted.isEmpty()) 0.0 else round(total / counted.size))
        addProperty("spread_count", store.find("users", "spread_uid" to uid).size.toString())
        addProperty("user_label", store.find("user_labels", "shop_id" to shop().int("id"), "uid" to uid).firstOrNull()?.str("user_label") ?: "")
    }
}

/** All paid orders, and the consumption ranking (field total_consume or order_count) of own customers against alliance customers, per month too. */
private fun Call.consumeAnalysis(field: String): JsonObject {
    val split = consumeSplit()
    val rows = split.map { (_, orders) -> orders.map { it.int("uid") }.distinct().map { customer(store.byId("users", it)) }.sortedByDescending { it.num(field) } }
    val months = split.map { (_, orders) -> byMonth(orders, "pay_time", 6) { it.num("pay_money") } to byMonth(orders, "pay_time", 6) }
    val total = paid().sumOf { it.num("pay_money") }
    return bean(ConsumeAnalysisBean::class.java, obj(
        "total_money" to money(total), "total_count" to paid().size.toString(),
        "consume_proportion" to split.map { (name, orders) ->
            val sum = orders.sumOf { it.num("pay_money") }
            obj("name" to name, "money" to round(sum), "bili" to share(sum, total).toInt())
        },
        "month_list" to months[0].first.indices.map { i ->
            obj("month" to months[0].first[i].first, "myshop_money" to round(months[0].first[i].second), "other_money" to round(months[1].first[i].second),
                "myshop_count" to months[0].second[i].second.toInt(), "other_count" to months[1].second[i].second.toInt())
        },
        "myshop_list" to rows[0], "othershop_list" to rows[1],
    ))
}

/** The flash-sale or group-buy analysis: counts of the activities, their customers and sales, and three rankings. */
private fun Call.activities(table: String, orderType: Int, idField: String): JsonObject {
    val all = mine(table).filter { !it.bool("is_delete") }
    val orders = paid().filter { it.int("order_type") == orderType }
    val rows = all.map { activity -> activity(activity, orders.filter { it.int("type_id") == activity.int("id") }).apply { addProperty(idField, activity.int("id")) } }
    val partakers = if (orderType == 2) mine("browses").filter { it.int("kill_id") > 0 }.map { it.int("uid") }
        else mine("group_teams").flatMap { it.list("members") }.map { it.int("uid") }
    return bean(SeckillAnalysisBean::class.java, obj(
        "total_quantity" to all.size, "inprogress_quantity" to all.count { state(it) == 1 }, "end_quantity" to all.count { state(it) == 2 },
        "total_partake" to (partakers + orders.map { it.int("uid") }).distinct().size, "total_people" to orders.map { it.int("uid") }.distinct().size,
        "total_purchase" to lines(orders).sumOf { it.int("num") }, "cumulative_money" to money(orders.sumOf { it.num("pay_money") }),
        "sales_list" to rows.sortedByDescending { it.num("sales_price") }, "purchase_list" to rows.sortedByDescending { it.num("buyers") },
        "goods_list" to rows.sortedByDescending { it.num("sell_count") },
    ))
}

/** An activity's goods with the activity's dates, state, spec rows (priced) and its paid orders' figures. */
private fun Call.activity(activity: JsonObject, orders: List<JsonObject>): JsonObject {
    val goods = store.byId("goods", activity.int("goods_id"))
    val specs = (activity.list("kill_spec") + activity.list("group_spec")).map { row ->
        val spec = goods.list("spec_info").firstOrNull { it.int("id") == row.int("specprice_id") } ?: JsonObject()
        spec.deepCopy().apply { row.entrySet().forEach { add(it.key, it.value) } }
    }
    return sumSpecs(goods.deepCopy()).apply {
        listOf("start_date", "end_date", "start_time", "end_time").forEach { addProperty(it, activity.str(it)) }
        addProperty("goods_id", goods.int("id"))
        addProperty("goods_price", goods.str("price"))
        addProperty("status_txt", listOf("未开始", "进行中", "已结束")[state(activity)])
        add("group_spec", obj("v" to specs)["v"])
        add("kill_spec", obj("v" to specs)["v"])
        specs.minOfOrNull { it.num("kill_price") }?.takeIf { activity.has("kill_spec") }?.let { addProperty("kill_price", money(it)) }
        specs.minOfOrNull { it.num("group_price") }?.takeIf { activity.has("group_spec") }?.let { addProperty("group_price", money(it)) }
        addProperty("sell_count", lines(orders).sumOf { it.int("num") }.toString())
        addProperty("sales_price", money(orders.sumOf { it.num("pay_money") }))
        addProperty("buyers", orders.map { it.int("uid") }.distinct().size)
    }
}

/** 0 not started, 1 running, 2 ended (past its end date, or ended by the shop). */
private fun state(activity: JsonObject): Int {
    val today = LocalDate.now().toString()
    return when {
        activity.bool("is_end") || activity.str("end_date") < today -> 2
        activity.str("start_date") > today -> 0
        else -> 1
    }
}

/** Browsing time in minutes, two decimals. */
private fun minutes(browses: List<JsonObject>) = money(browses.sumOf { it.num("seconds") } / 60)

private fun round(value: Double) = money(value).toDouble()

/** A part's share of the whole in percent, two decimals; 0 for an empty whole. */
private fun share(part: Double, whole: Double) = if (whole == 0.0) 0.0 else round(part * 100 / whole)
