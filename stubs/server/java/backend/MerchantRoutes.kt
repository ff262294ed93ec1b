/*
 * The backend stand-in's routes for the merchant centre (see Backend.kt): the shop profile, the
 * wallet (finance log, statements, withdrawals, bank cards), adverts, articles, shop notices, own
 * brands, recruited shops and the report plans (增值服务) with their files.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.bean.BankBean
import com.sydenex.shop.main.bean.BrandBean
import com.sydenex.shop.main.bean.CashLogBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.ReportBean
import com.sydenex.shop.main.bean.ShopMessageBean
import com.sydenex.shop.main.bean.SpreadShopBean
import com.sydenex.shop.main.bean.StatementBean
import com.sydenex.shop.main.bean.WithdrawalRecordsBean
import java.time.Duration
import java.time.LocalDateTime
import kotlin.math.abs
import kotlin.math.ceil

/** The bound types of adverts (1..6) and notices (0..5), as the app's sheets name them. */
private val BOUND = listOf("其他", "商品", "拼团活动", "秒杀活动", "优惠券", "文章", "异业联盟")

/** The bound record of an advert or notice, of the caller's shop: its name and image; 404 when it is not the caller's. */
private fun Call.bound(type: Int, id: Int): Pair<String, String> {
    fun goods(record: JsonObject) = store.byId("goods", record.int("goods_id"))
    return when (type) {
        1 -> own("goods", id).let { it.str("goods_name") to it.str("product_cover") }
        2 -> goods(own("group_buys", id)).let { it.str("goods_name") to it.str("product_cover") }
        3 -> goods(own("seckills", id)).let { it.str("goods_name") to it.str("product_cover") }
        4 -> own("coupons", id).str("name") to ""
        5 -> own("articles", id).let { it.str("title") to it.str("image_url") }
        6 -> {
            val mine = shop().int("id")
            store.table("unions").firstOrNull {
                it.int("status") == 1 && setOf(it.int("shop_id"), it.int("other_shop_id")) == setOf(mine, id)
            } ?: throw Fail(404, "未与该店铺结成联盟")
            store.byId("shops", id).let { it.str("shop_name") to it.str("shop_avatar") }
        }
        else -> "" to ""
    }
}

/** A copy of the record with the given fields added. */
private fun JsonObject.with(vararg fields: Pair<String, Any?>) = deepCopy().also { copy ->
    obj(*fields).entrySet().forEach { copy.add(it.key, it.value) }
}

private fun Call.adverts(status: Int): List<JsonObject> {
    val now = LocalDateTime.now()
    // an approved advert whose end has passed counts as ended (3)
    fun shown(ad: JsonObject) = if (ad.int("status") == 1 && time(ad.str("end_date"))?.isBefore(now) == true) 3 else ad.int("status")
    return mine("adverts").filter { shown(it) == status }.map {
        it.with("status_txt" to listOf("审核中", "审核通过", "审核拒绝", "已结束")[shown(it)],
            "position_txt" to "首页轮播图", "type_txt" to BOUND[it.int("type")], "advertising_money" to it.str("money"), *figures(it))
    }
}

/**
 * An advert's figures, from its start until its end (minutes included): the browses and collects of its bound goods
 * (a group buy's or flash sale's goods), the orders (any state) that hold those goods or are of that activity, and
 * the receipts of its bound coupon.
 */
private fun Call.figures(ad: JsonObject): Array<Pair<String, Any?>> {
    val period = Period(time(ad.str("start_date")), time(ad.str("end_date"))?.plusMinutes(1))
    val type = ad.int("type")
    val id = ad.int("type_id")
    val goods = if (type == 1) id else mapOf(2 to "group_buys", 3 to "seckills")[type]?.let { store.find(it, "id" to id).firstOrNull()?.int("goods_id") }
    // a group buy's orders are of order type 3, a flash sale's of type 2
    val orders = mine("orders").filter { order ->
        when (type) {
            1 -> order.list("order_goods").any { it.int("goods_id") == id }
            2, 3 -> order.int("order_type") == mapOf(2 to 3, 3 to 2)[type] && order.int("type_id") == id
            else -> false
        }
    }
    fun count(table: String) = period.of(mine(table)).count { it.int("goods_id") == goods }
    return arrayOf("view_num" to count("browses"), "collect_count" to count("collects"), "order_count" to period.of(orders, "add_time").size,
        "receive_count" to period.of(mine("coupon_receipts")).count { type == 4 && it.int("coupon_id") == id })
}

/**
 * The caller's shop as its profile and wallet show it. The balance, all of it withdrawable, is the sum of the finance
 * log; the earnings are that log less its withdrawals; the service fees are those of the statements; the money in
 * transit is what the orders paid and not yet received (to ship, to receive) hold, less what was paid back of it;
 * the referrer is named by its shop.
 */
fun Call.shopInfo(): JsonObject {
    val shop = shop()
    val balance = mine("finance_logs").sumOf { it.num("money") }
    val withdrawn = abs(logged("cash"))
    val referrer = store.find("accounts", "id" to shop.int("spread_uid")).firstOrNull()?.let { store.shopOf(it) }
    return shop.with("shop_money" to money(balance), "balance" to money(balance), "can_cash" to money(balance),
        "total_profit" to money(balance + withdrawn), "total_cash" to money(withdrawn),
        "service_money" to money(mine("statements").sumOf { it.num("technical_money") }),
        "onorder_money" to money(mine("orders").filter { it.int("status") in 1..2 }.sumOf { it.num("pay_money") - store.refunded(it) }),
        "invite_user_nickname" to referrer?.str("shop_name"))
}

private fun Call.article(record: JsonObject, comments: Boolean = false): JsonObject {
    val list = store.find("article_comments", "article_id" to record.int("id")).newest()
    return record.with(
        "status_txt" to if (record.int("status") == 0) "已隐藏" else "显示中", "comment_num" to list.size.toString(),
        "comment_list" to if (!comments) JsonArray() else JsonArray().apply {
            list.forEach { comment ->
                val user = store.find("users", "id" to comment.int("uid")).firstOrNull() ?: JsonObject()
                add(comment.with("avatar" to user.str("avatar"), "user_nickname" to user.str("user_nickname")))
            }
        }
    )
}

/** A money field as a positive amount of at most two decimals; else the message. */
private fun Call.amount(name: String, message: String) =
    str(name).toBigDecimalOrNull()?.takeIf { it.signum() > 0 && it.scale() <= 2 }?.toDouble() ?: throw Fail(400, message)

val merchantRoutes: Map<String, Handler> = mapOf(
    // one path for six forms: only the fields sent change; region ids also set their names
    "/api/shop/updateShopInfo" to { c ->
        val shop = c.shop()
        c.store.update(shop, c, "address", "shop_avatar", "latitude", "longitude", "shop_images", "shop_photos")
        for (level in listOf("province", "city", "area")) {
            if (!c.form.containsKey("${level}_id")) continue
            val region = c.store.find("regions", "id" to c.str("${level}_id")).firstOrNull() ?: throw Fail(400, "地区不存在")
            shop.addProperty("${level}_id", region.int("id"))
            shop.addProperty("${level}_text", region.str("name"))
        }
        shop.addProperty("update_time", now())
        ""
    },
    // the shops that joined with the caller as referrer, each with the 招商收益 (type 15) it brought
    "/api/shop/spread_shop" to { c ->
        val shop = c.shop()
        val income = c.mine("finance_logs").filter { it.int("type") == 15 }
        val rows = c.store.find("shops", "spread_uid" to shop.int("uid")).newest().map { other ->
            other.with("total_money" to money(income.filter { it.int("source_shop_id") == other.int("id") }.sumOf { it.num("money") }))
        }
        c.page(rows, SpreadShopBean::class.java).apply { addProperty("total_shop_money", money(income.sumOf { it.num("money") })) }
    },
    "/api/shop/financial_log" to { c ->
        val types = c.store.table("finance_types")
        val rows = c.period().of(c.mine("finance_logs"))
            .filter { c.int("type") == -1 || it.int("type") == c.int("type") }
            .map { log -> log.with("type_txt" to types.firstOrNull { it.int("key") == log.int("type") }?.str("value")) }
        bean(CashLogBean::class.java, c.page(rows, CashLogBean.DataX::class.java).with("finance_type" to JsonArray().apply { types.forEach { add(it) } }))
    },
    "/api/shop/getShopStatementList" to { c ->
        if (c.int("shop_id") > 0 && c.int("shop_id") != c.shop().int("id")) throw Fail(403, "无权查看该店铺的对账单")
        c.page(c.mine("statements").newest("add_time"), StatementBean::class.java)
    },
    "/api/shop/getShopStatementInfo" to { c ->
        val statement = c.own("statements")
        val order = c.store.byId("orders", statement.int("order_id"))
        val user = c.store.find("users", "id" to order.int("uid")).firstOrNull() ?: JsonObject()
        obj(
            "statement_info" to bean(StatementBean::class.java, statement),
            "order_info" to bean(OrderBean::class.java, order.with(
                "user_nickname" to user.str("user_nickname"), "avatar" to user.str("avatar"), "shop_name" to c.shop().str("shop_name"),
                "pay_type_text" to mapOf("wxpay" to "微信支付", "alipay" to "支付宝")[order.str("pay_type")]
            ))
        )
    },
    // the amount leaves the balance at once and waits for review (status 0) with its fee
    "/api/withdraw/addApply" to { c ->
        val shop = c.shop()
        val card = c.own("bank_cards", c.str("bank_id"))
        val amount = c.amount("money", "请输入正确的提现金额")
        if (amount > c.shopInfo().num("can_cash")) throw Fail(400, "可提现金额不足")
        val withdrawal = c.store.create("withdrawals", obj(
            "shop_id" to shop.int("id"), "bank_id" to card.int("id"), "bank_name" to card.str("bank_name"),
            "card_no" to card.str("card_no"), "realname" to card.str("name"), "money" to money(amount),
            "fee" to money(amount * c.store.config.num("cash_fee") / 100), "status" to 0, "add_time" to now()
        ))
        c.store.create("finance_logs", obj("shop_id" to shop.int("id"), "type" to 10, "money" to money(-amount),
            "note" to "提现申请", "withdrawal_id" to withdrawal.int("id")))
        ""
    },
    "/api/withdraw/getCashList" to { c ->
        val rows = c.mine("withdrawals").newest("add_time").map {
            it.with("status_text" to mapOf(0 to "审核中", 2 to "已到账", -1 to "已拒绝")[it.int("status")])
        }
        c.page(rows, WithdrawalRecordsBean::class.java)
    },
    "/api/Bankcard/getBankList" to { c -> c.mine("bank_cards").map { bean(BankBean::class.java, it) } },
    "/api/Bankcard/addBank" to { c ->
        if (!c.str("card_no").matches(Regex("\\d{12,19}"))) throw Fail(400, "请输入正确的银行卡号")
        c.store.create("bank_cards", obj("shop_id" to c.shop().int("id"), "bank_name" to c.str("bank_name"),
            "card_no" to c.str("card_no"), "name" to c.str("name")))
        ""
    },
    "/api/Bankcard/deleteBank" to { c -> c.store.table("bank_cards").remove(c.own("bank_cards")); "" },
    // the fee is the days the advert runs (a started day counts) at the configured price per day
    "/api/Advert/addAdvert" to { c ->
        val start = time(c.str("start_date"))
        val end = time(c.str("end_date"))
        if (start == null || end == null || !end.isAfter(start)) throw Fail(400, "结束时间需晚于开始时间")
        if (c.int("type") !in 1..6) throw Fail(400, "请先绑定类型")
        c.bound(c.int("type"), c.int("type_id"))
        val days = ceil(Duration.between(start, end).toMinutes() / 1440.0)
        val fee = money(days * c.store.config.num("advert_day_money"))
        val advert = c.store.create("adverts", obj(
            "shop_id" to c.shop().int("id"), "name" to c.str("name"), "position" to c.int("position"),
            "images_url" to c.str("images_url"), "type" to c.int("type"), "type_id" to c.int("type_id"),
            "start_date" to c.str("start_date"), "end_date" to c.str("end_date"), "status" to 0, "money" to fee,
            "is_pay" to 0, "pay_sn" to "AD" + System.currentTimeMillis()
        ))
        bean(AdBean::class.java, advert.with("advertising_money" to fee))
    },
    "/api/Advert/getMyAdvert" to { c -> c.page(c.adverts(c.int("status")), AdBean::class.java) },
    "/api/advert/deleteAdvert" to { c -> c.store.table("adverts").remove(c.own("adverts")); "" },
    "/api/Article/myArticleList" to { c -> c.page(c.mine("articles").map { c.article(it) }, ArticleBean::class.java) },
    "/api/Article/articleDetail" to { c -> bean(ArticleBean::class.java, c.article(c.own("articles"), comments = true)) },
    "/api/Article/addArticle" to { c ->
        val article = c.store.create("articles", obj("shop_id" to c.shop().int("id"), "title" to c.str("title"),
            "image_url" to c.str("image_url"), "content" to c.str("content"), "status" to 1, "thumbsup_num" to "0", "forward_num" to "0"))
        article.addProperty("share_url", c.base + "share/article/" + article.int("id"))
        ""
    },
    "/api/Article/editArticle" to { c -> c.store.update(c.own("articles"), c, "title", "image_url", "content"); "" },
    "/api/Article/delActivity" to { c ->
        val article = c.own("articles")
        c.store.table("articles").remove(article)
        c.store.table("article_comments").removeIf { it.int("article_id") == article.int("id") }
        ""
    },
    "/api/Article/showHide" to { c -> c.own("articles").let { it.addProperty("status", 1 - it.int("status")) }; "" },
    "/api/Article/replyComment" to { c ->
        if (c.str("comment").isBlank()) throw Fail(400, "请输入回复内容")
        val comment = c.own("article_comments")
        val replies = comment.get("reply_list") as? JsonArray ?: JsonArray().also { comment.add("reply_list", it) }
        replies.add(obj("content" to c.str("comment"), "create_time" to now()))
        ""
    },
    "/api/Newsmessage/getMyNewsMessage" to { c -> c.mine("notices").map { bean(ShopMessageBean::class.java, it) } },
    "/api/Newsmessage/add" to { c ->
        val type = c.int("type")
        if (type !in 0..5) throw Fail(400, "请先绑定类型")
        c.bound(type, c.int("type_id"))
        c.store.create("notices", obj("shop_id" to c.shop().int("id"), "content" to c.str("content"), "type" to type,
            "type_id" to if (type == 0) 0 else c.int("type_id"), "browse_times" to "0"))
        ""
    },
    "/api/Newsmessage/getNewsDetail" to { c ->
        val notice = c.own("notices")
        val (name, image) = c.bound(notice.int("type"), notice.int("type_id"))
        bean(ShopMessageBean::class.java, notice.with("type_txt" to BOUND[notice.int("type")], "type_name" to name, "type_image" to image))
    },
    "/api/Newsmessage/delNewsMessage" to { c -> c.store.table("notices").remove(c.own("notices")); "" },
    "/api/brands/getMyBrands" to { c ->
        c.mine("brands").map { bean(BrandBean::class.java, it.with("status_txt" to listOf("审核中", "已通过", "已拒绝")[it.int("status")])) }
    },
    // a new brand waits for the platform's review
    "/api/brands/addBrands" to { c ->
        c.store.create("brands", obj("shop_id" to c.shop().int("id"), "name" to c.str("name"), "pic" to c.str("pic"),
            "category_id" to 0, "status" to 0))
        ""
    },
    "/api/brands/delBrands" to { c -> c.store.table("brands").remove(c.own("brands")); "" },
    "/api/incrementservice/index" to { c -> c.account(); c.store.table("report_plans").map { bean(ReportBean::class.java, it) } },
    "/api/incrementservice/detail" to { c -> c.account(); bean(ReportBean::class.java, c.store.byId("report_plans", c.str("id"))) },
    // an unpaid order of the plan; it becomes a subscription when the payment is confirmed
    "/api/incrementservice/addService" to { c ->
        val plan = c.store.byId("report_plans", c.str("id"))
        val order = c.store.create("report_subscriptions", obj("shop_id" to c.shop().int("id"), "service_id" to plan.int("id"),
            "money" to plan.str("money"), "analysis_num" to plan.str("analysis_num"), "pay_sn" to "RP" + System.currentTimeMillis(), "status" to 0))
        bean(AdBean::class.java, order)
    },
    "/api/Incrementservice/serviceRecord" to { c ->
        val rows = c.mine("report_subscriptions").filter { it.int("status") == 1 }.map { record ->
            record.with("service_name" to c.store.byId("report_plans", record.int("service_id")).str("service_name"),
                "file_count" to c.store.find("report_files", "record_id" to record.int("id")).size.toString())
        }
        c.page(rows, ReportBean::class.java)
    },
    "/api/Incrementservice/fileList" to { c ->
        val rows = c.mine("report_files").map { file ->
            file.with("service_name" to c.store.byId("report_plans", file.int("service_id")).str("service_name"))
        }
        c.page(rows, ReportBean::class.java)
    },
)
