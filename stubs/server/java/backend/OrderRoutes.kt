/*
 * The backend stand-in's routes for the app's api/OrderApi.kt (orders, refunds, logistics, the shop
 * management counters) and the manual entries of ShopApi (a customer, an offline order); see
 * Backend.kt. Every change to an order is written to order_records; a shipment adds its first
 * tracking line to logistics_traces.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydenex.shop.main.bean.LogisticsBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.OrderNoteBean
import com.sydenex.shop.main.bean.OrderRecordsBean

private val ORDER_STATUS = listOf("待付款", "待发货", "待收货", "待评价", "已完成", "已退款")
private val REFUND_STATUS = listOf("待审核", "审核通过", "未通过", "待收货", "已完成")
private val ORDER_TYPE = mapOf(1 to "普通订单", 2 to "秒杀订单", 3 to "拼团订单")
private val PAY_TYPE = mapOf("wxpay" to "微信支付", "alipay" to "支付宝支付", "offline" to "线下支付")

/** An order as OrderBean reads it: its texts, its goods' count, and its buyer's name, avatar, labels and home shop. */
private fun Call.order(order: JsonObject): JsonObject {
    val row = order.deepCopy()
    val buyer = store.find("users", "id" to order.int("uid")).firstOrNull() ?: JsonObject()
    row.addProperty("goods_num", order.list("order_goods").sumOf { it.int("num") })
    row.addProperty("status_text", ORDER_STATUS.getOrElse(order.int("status")) { "" })
    row.addProperty("type_text", ORDER_TYPE[order.int("order_type")] ?: "")
    row.addProperty("pay_type_text", PAY_TYPE[order.str("pay_type")] ?: "")
    listOf("user_nickname", "avatar", "platform_label").forEach { row.addProperty(it, buyer.str(it)) }
    row.addProperty("user_source", store.find("shops", "id" to buyer.int("shop_id")).firstOrNull()?.str("shop_name") ?: "")
    row.addProperty("user_label", store.find("user_labels", "shop_id" to order.int("shop_id"), "uid" to order.int("uid"))
        .joinToString(",") { it.str("user_label") })
    return bean(OrderBean::class.java, row)
}

/** A refund as its order with the refund's fields; status_text is left empty so that rows show the refund's state. */
private fun Call.refund(refund: JsonObject): JsonObject {
    val row = order(store.byId("orders", refund.int("order_id")))
    row.addProperty("status_text", "")
    row.addProperty("refund_id", refund.int("id"))
    row.addProperty("refund_status", refund.int("status"))
    row.addProperty("refund_status_text", REFUND_STATUS.getOrElse(refund.int("status")) { "" })
    listOf("reason", "refund_money", "refund_time").forEach { row.addProperty(it, refund.str(it)) }
    row.addProperty("retund_type", refund.int("retund_type"))
    return row
}

private fun Call.record(order: JsonObject, content: String) {
    store.create("order_records", obj("order_id" to order.int("id"), "content" to content))
    order.addProperty("update_time", now())
}

/** The courier, number and tracking lines (newest first) of a shipment; key names the record's field in logistics_traces. */
private fun Call.tracking(shipment: JsonObject, key: String) = obj(
    "logistics_name" to (store.find("logistics_companies", "id" to shipment.int("logistics_id")).firstOrNull()?.str("logistics") ?: ""),
    "logistics_no" to shipment.str("logistics_no"),
    "list" to store.find("logistics_traces", key to shipment.int("id")).newest("time")
        .map { obj("time" to it.str("time"), "context" to it.str("context")) },
)

private fun Call.addOrder(): String {
    val shop = shop()
    if (shop.int("on_add_order") != 1) throw Fail(403, "店铺未开通录入订单")
    val buyer = store.find("users", "id" to str("uid")).firstOrNull() ?: throw Fail(400, "请选择用户")
    val money = str("money").toDoubleOrNull()?.takeIf { it >= 0 } ?: throw Fail(400, "请输入正确的实际支付金额")
    val lines = runCatching { JsonParser.parseString(str("order_goods")).asJsonArray.map { it.asJsonObject } }.getOrNull()
        ?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "请选择商品")
    val goodsLines = JsonArray()
    var amount = 0.0
    val taken = mutableListOf<Pair<JsonObject, Int>>()
    for (line in lines) {
        val goods = store.find("goods", "id" to line.int("goods_id"), "shop_id" to shop.int("id"), "status" to 1).firstOrNull()
            ?: throw Fail(400, "商品不存在或未上架")
        val spec = goods.list("spec_info").firstOrNull { it.int("id") == line.int("spec_id") } ?: throw Fail(400, "请选择规格")
        val num = line.int("num")
        if (num < 1) throw Fail(400, "请输入购买数量")
        if (num + taken.filter { it.first === spec }.sumOf { it.second } > spec.int("stock")) throw Fail(400, "${goods.str("goods_name")}库存不足")
        taken.add(spec to num)
        amount += spec.num("price") * num
        goodsLines.add(obj("goods_id" to goods.int("id"), "spec_id" to spec.int("id"), "goods_name" to goods.str("goods_name"),
            "product_cover" to goods.str("product_cover"), "spec1" to spec.str("spec1_value"), "spec2" to spec.str("spec2_value"),
            "goods_price" to money(spec.num("price")), "num" to num.toString()))
    }
    for ((spec, num) in taken) spec.addProperty("stock", (spec.int("stock") - num).toString())
    lines.forEach { sumSpecs(store.byId("goods", it.int("goods_id"))) }
    val time = now()
    val order = store.create("orders", obj("shop_id" to shop.int("id"), "uid" to buyer.int("id"), "order_type" to 1, "type_id" to 0,
        "status" to 4, "method" to 2, "consignee" to buyer.str("user_nickname"), "mobile" to buyer.str("mobile"),
        "goods_amount" to money(amount), "delivery_fee" to "0.00", "coupon_money" to 0.0, "integral_reduce" to 0.0,
        "order_money" to money(amount), "pay_money" to money(money), "pay_type" to "offline", "add_time" to time,
        "pay_time" to time, "confirm_time" to time, "order_goods" to goodsLines))
    order.addProperty("order_sn", "SO" + (1_000_000_000L + order.int("id")))
    record(order, "商家录入线下订单，实付¥${money(money)}")
    return ""
}

val orderRoutes: Map<String, Handler> = mapOf(
    "/api/shop/getShopMessNum" to { c ->
        val orders = c.mine("orders")
        val refunds = c.mine("refunds")
        fun count(rows: List<JsonObject>, status: Int) = rows.count { it.int("status") == status }
        (0..4).associate { "order${it}_count" to count(orders, it) } + mapOf(
            "order_count" to orders.size, "refund_count" to refunds.size, "refund_count0" to count(refunds, 0),
            // the label 待收货 opens the refund tab of state 3, the returned goods on their way
            "refund_count1" to count(refunds, 3), "refund_count2" to count(refunds, 2), "refund_count4" to count(refunds, 4),
            "union_shop_count" to c.store.find("unions", "other_shop_id" to c.shop().int("id"), "audit_status" to 0, "status" to 0).size,
        )
    },
    "/api/order/shopOrderList" to { c ->
        val me = c.shop().int("id")
        val keyword = c.str("keyword").trim()
        val rows = c.period().of(c.mine("orders"), "add_time").newest("add_time").filter { order ->
            val buyer = c.store.find("users", "id" to order.int("uid")).firstOrNull() ?: JsonObject()
            (c.int("status") < 0 || order.int("status") == c.int("status")) &&
                listOf("order_type", "uid", "type_id").all { c.filter(it) == null || order.int(it) == c.filter(it) } &&
                (c.filter("goods_id") == null || order.list("order_goods").any { it.int("goods_id") == c.filter("goods_id") }) &&
                when (c.filter("user_source")) { 1 -> buyer.int("shop_id") == me; 2 -> buyer.int("shop_id") != me; else -> true } &&
                listOf(order.str("order_sn"), order.str("consignee"), buyer.str("user_nickname")).any { it.contains(keyword) }
        }
        c.page(rows.map { c.order(it) }, OrderBean::class.java)
    },
    "/api/order/getShopOrderInfo" to { c -> c.order(c.own("orders", c.str("order_id"))) },
    "/api/order/changeMoney" to { c ->
        val order = c.own("orders", c.str("order_id"))
        if (order.int("status") != 0) throw Fail(400, "只有待付款的订单可以改价")
        val price = c.str("pay_money").trim().toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail(400, "请输入正确的价格")
        order.addProperty("pay_money", money(price))
        order.addProperty("change_price", 1)
        c.record(order, "商家将订单价格改为¥${money(price)}")
        ""
    },
    "/api/Logistics/getLogisticsList" to { c ->
        c.account()
        c.store.table("logistics_companies").map { bean(LogisticsBean::class.java, it) }
    },
    "/api/order/shippingOrder" to { c ->
        val order = c.own("orders", c.str("order_id"))
        if (order.int("status") != 1) throw Fail(400, "只有待发货的订单可以发货")
        if (order.int("method") == 2) throw Fail(400, "到店自提的订单无需发货")
        val company = c.store.find("logistics_companies", "id" to c.str("logistics_id")).firstOrNull() ?: throw Fail(400, "请选择物流公司")
        val number = c.str("logistics_no").trim().ifEmpty { throw Fail(400, "请输入发货单号") }
        val time = now()
        order.addProperty("status", 2)
        order.addProperty("logistics_id", company.int("id"))
        order.addProperty("logistics_no", number)
        order.addProperty("shipping_time", time)
        c.store.create("logistics_traces", obj("order_id" to order.int("id"), "refund_id" to 0, "time" to time,
            "context" to "商家已发货，等待${company.str("logistics")}揽收"))
        c.record(order, "商家已发货：${company.str("logistics")} $number")
        ""
    },
    "/api/logistics/getOrderLogistics" to { c ->
        val order = c.own("orders", c.str("order_id"))
        if (order.str("logistics_no").isEmpty()) throw Fail(400, "该订单暂无物流信息")
        c.tracking(order, "order_id")
    },
    "/api/Logistics/refundLogistics" to { c ->
        val refund = c.own("refunds", c.str("refund_id"))
        if (refund.str("logistics_no").isEmpty()) throw Fail(400, "买家尚未寄回商品")
        c.tracking(refund, "refund_id")
    },
    "/api/order/orderRemarks" to { c ->
        val order = c.own("orders", c.str("order_id"))
        c.store.find("order_remarks", "order_id" to order.int("id")).newest().map { bean(OrderNoteBean::class.java, it) }
    },
    "/api/order/addOrderRemarks" to { c ->
        val order = c.own("orders", c.str("order_id"))
        val remarks = c.str("remarks").trim().ifEmpty { throw Fail(400, "请输入订单备注") }
        c.store.create("order_remarks", obj("order_id" to order.int("id"), "shop_id" to order.int("shop_id"),
            "order_uid" to order.int("uid"), "remarks" to remarks))
        c.record(order, "商家添加备注：$remarks")
        ""
    },
    "/api/order/delOrderRemarks" to { c ->
        val note = c.own("order_remarks")
        c.store.table("order_remarks").remove(note)
        c.record(c.store.byId("orders", note.int("order_id")), "商家删除备注：${note.str("remarks")}")
        ""
    },
    "/api/order/order_record" to { c ->
        val order = c.own("orders", c.str("order_id"))
        c.store.find("order_records", "order_id" to order.int("id")).newest().reversed().map { bean(OrderRecordsBean::class.java, it) }
    },
    "/api/refund/getReundingOrder" to { c ->
        val status = c.int("status")
        c.page(c.mine("refunds").filter { status == -3 || it.int("status") == status }.map { c.refund(it) }, OrderBean::class.java)
    },
    "/api/refund/getRefundInfo" to { c -> c.refund(c.own("refunds", c.str("refund_id"))) },
    "/api/refund/setStatus" to { c ->
        val refund = c.own("refunds", c.str("refund_id"))
        val order = c.store.byId("orders", refund.int("order_id"))
        val next = when (refund.int("status") to c.int("status")) {
            // money only is paid back at once; goods and money waits for the goods
            0 to 1 -> if (refund.int("retund_type") == 1) 4 else 1
            0 to 2 -> 2.also { refund.addProperty("reason", c.str("reason").trim().ifEmpty { throw Fail(400, "请输入拒绝原因") }) }
            3 to 1 -> 4
            else -> throw Fail(400, "该售后当前状态为${REFUND_STATUS.getOrElse(refund.int("status")) { "" }}，不能进行此操作")
        }
        refund.addProperty("status", next)
        refund.addProperty("update_time", now())
        c.record(order, when (next) {
            1 -> "商家同意退货退款，等待买家寄回商品"
            2 -> "商家拒绝退款：${refund.str("reason")}"
            else -> "商家已退款¥${refund.str("refund_money")}"
        })
        // money still in transit is paid back out of it, and an order paid back whole leaves the open states
        if (next == 4 && order.int("status") in 1..2) {
            if (c.store.refunded(order) >= order.num("pay_money")) order.addProperty("status", 5)
        } else if (next == 4) c.store.create("finance_logs", obj("shop_id" to order.int("shop_id"), "type" to 12,
            "money" to "-" + refund.str("refund_money"), "order_id" to order.int("id"), "uid" to order.int("uid"), "note" to "订单退款"))
        ""
    },
    "/api/public/shopRegister" to { c ->
        val shop = c.shop()
        if (shop.int("on_add_user") != 1) throw Fail(403, "店铺未开通录入用户")
        val mobile = c.str("mobile").trim().ifEmpty { throw Fail(400, "请输入手机号") }
        val name = c.str("user_nickname").trim().ifEmpty { throw Fail(400, "请输入昵称") }
        if (!mobile.matches(Regex("1\\d{10}"))) throw Fail(400, "请输入正确的手机号")
        if (c.store.find("users", "mobile" to mobile).isNotEmpty()) throw Fail(400, "该手机号已是用户")
        c.store.create("users", obj("user_nickname" to name, "mobile" to mobile, "sex" to "0", "shop_id" to shop.int("id"), "spread_uid" to 0))
        ""
    },
    "/api/order/shopAddOrder" to { c -> c.addOrder() },
)
