/*
 * The backend stand-in's data, in memory, loaded from the one seed file seed.json (a test
 * resource). The seed holds:
 * - "config": the platform's settings, answered as ConfigBean;
 * - "files": the paths (under the resource folder www/) of the files served from the start, such
 *   as the agreement pages and placeholder images; uploads are added under "files/";
 * - every other key: a table, a list of records (JSON objects), each with an "id". The tables, their
 *   fields and foreign keys are listed at the end of this comment.
 * Before parsing, "{base}" in the seed becomes the server's URL, and a string written as
 * "@<days>d HH:mm" (e.g. "@-3d 10:00": three days ago at 10:00) becomes that date and time,
 * "yyyy-MM-dd HH:mm:ss", and "@<days>d" that date, "yyyy-MM-dd", so that periods keep working on any
 * date. Records keep times in those forms (see time()); a bean field declared Int receives them as
 * Unix seconds. Empty texts and lists are left out of the seed: a missing field reads as "" (str),
 * 0 (int, num), false (bool) or an empty list (list), and bean() fills it with its type's default.
 *
 * Tables ("->" names the table a key refers to; times are create_time unless named):
 * accounts: mobile, password, token, shop_rongcloud_token (merchant accounts; one shop each, account 8
 *   none yet), pay_sn and is_pay (the entry fee)
 * shops: uid->accounts, status (-1 pending, 0 closed, 1 open, 2 in review, 3 refused) + reason,
 *   certification fields as ShopBean names them, shop_type->shop_categories (+ shop_type_txt,
 *   category_name), province_id/city_id/area_id->regions (+ *_text), latitude, longitude,
 *   spread_uid->accounts (the referrer), recommend_rate, on_add_order, on_add_user (the wallet is computed:
 *   see shopInfo in MerchantRoutes.kt)
 * shop_categories: name, rate; regions: name, parent_id->regions (the CityPicker stand-in's ids)
 * goods_categories: name, img_url, parent_id (0 for the first level); logistics_companies: logistics
 * finance_types: key, value, kind (income, expend, cash, refund); brands: shop_id (0 platform), name,
 *   pic, category_id (0 any), status (0 review, 1 passed, 2 refused) + reason
 * material_goods, goods: goods_name, product_cover, goods_img [], category_id->goods_categories,
 *   brand_id->brands, keyword, unit, freight, goods_content, spec_name1/2,
 *   spec1_list/spec2_list [{id, spec_value, spec_type}], spec_info [{id, spec1_value, spec2_value,
 *   price, cost_price, stock}] and their sums (see sumSpecs); material_goods add sell_count (the platform's
 *   figure; a shop's goods count theirs from its paid orders); goods add shop_id, source_id->material_goods,
 *   status (1 on sale, 0 review, -1 refused + reason, 2 off shelf), is_recommend, is_promotion,
 *   is_delete, share_url
 * goods_operations: shop_id, goods_id, content; recommend_categories: shop_id, category_id
 * users (customers): user_nickname, avatar, mobile, sex ("1" male, "2" female, "0"), birthday,
 *   shop_id (home shop), spread_uid->users (referrer), platform_label, last_login_time
 * user_labels: shop_id, uid, user_label; browses: shop_id, uid, goods_id, kill_id, seconds;
 *   collects: shop_id, uid, goods_id; carts: shop_id, uid, goods_id, spec_id, num
 * coupons: shop_id, name, type (1 discount, 2 cash), money, min_money, use_scope (1 shop, 2 goods,
 *   3 category, 4 brand), goods_id ("1,3"), category_id, brands_id ("-1" none), start_date,
 *   end_date (dates), total_num, limit_num, is_delete
 * coupon_receipts: coupon_id, shop_id, uid, status (0 unused, 1 used), order_id, use_time
 * seckills: shop_id, goods_id, start_date, end_date (dates), start_time, end_time ("HH:mm"),
 *   date_frequency, time_frequency, is_end, is_delete, kill_spec [{specprice_id->spec_info, kill_price, stock}]
 * group_buys: shop_id, goods_id, start_date, end_date, shixiao, number, limit_number, xuni_number,
 *   is_end, is_delete, group_spec [{specprice_id, group_price, stock}]
 * group_teams: group_id, shop_id, status (0 open, 1 done, 2 failed), expire_time, members [{uid,
 *   order_id, is_initiator, create_time}]
 * orders: order_sn, shop_id, uid, order_type (1, 2 seckill, 3 group) + type_id (the activity),
 *   status (0 unpaid .. 4 done, 5 refunded), method (2 pickup), consignee, mobile, *_text, address, goods_amount,
 *   delivery_fee, coupon_id, coupon_money, integral_reduce, order_money, pay_money, pay_type (wxpay,
 *   alipay), add_time, pay_time, shipping_time, confirm_time, comment_time, update_time, logistics_id,
 *   logistics_no, order_goods [{goods_id, spec_id, goods_name, product_cover, spec1, spec2, goods_price, num}]
 * order_records: order_id, content; order_remarks: order_id, shop_id, remarks
 * logistics_traces: order_id or refund_id, time, context
 * refunds: order_id, shop_id, uid, status (0 review, 1 agreed, 2 refused + reason, 3 goods returned,
 *   4 done), retund_type (1 money only, 2 goods and money), refund_money, refund_reason (the buyer's),
 *   logistics_id, logistics_no (the return), refund_time, update_time
 * reviews: shop_id, order_id, goods_id, uid, spec_name, goods_price, goods_score (2 good, 1 middle,
 *   0 bad), desc_score/logistics_score/service_score (1-5), comment, pic [], is_anonymous, add_time,
 *   reply_list [{id, comment, add_time}]
 * adverts: shop_id, name, position, images_url, type (1 goods .. 6 union) + type_id, start_date,
 *   end_date, status (0 review, 1 passed, 2 refused; passed and past end_date shows as 3), money,
 *   is_pay, pay_sn (its figures are computed from the records of its bound type_id)
 * articles: shop_id, title, image_url, content, status (0 hidden, 1 shown), thumbsup_num,
 *   forward_num, share_url; article_comments: article_id, shop_id, uid, content, reply_list [{content, create_time}]
 * notices: shop_id, content, type (0 none, 1 goods, 2 group, 3 seckill, 4 coupon, 5 article) +
 *   type_id, browse_times
 * messages (the inbox): shop_id, type (sys, order, refund), title, subtitle, content, type_id (the
 *   order or refund), from_uid, is_read, goods_name, goods_num, goods_price, product_cover, add_time
 * unions: shop_id (initiator), other_shop_id (target), my_rate / other_rate (the initiator's and the
 *   target's share), audit_status (0, 1 agreed, 2 refused + reason), status (0 pending, 1 active,
 *   2 expired, 3 renewal asked with renew_my_rate / renew_other_rate, 5 stopped), is_recommend /
 *   other_is_recommend (each side's flag), start_time, expire_time
 * finance_logs: shop_id, type->finance_types.key, money (signed), order_id, uid, note,
 *   source_shop_id (招商收益), withdrawal_id
 * statements (one per settled order): shop_id, order_id, order_sn, amount, technical_money,
 *   union_money, recommend_money, refund_money, logistics_money, bankservice_money, shop_money,
 *   shop_rate, union_rate, add_time
 * bank_cards: shop_id, bank_name, card_no, name; withdrawals: shop_id, bank_id, bank_name, card_no,
 *   realname, money, fee, status (0 review, 2 paid, -1 refused + reason), add_time, cash_time
 * report_plans: title, service_name, money, analysis_num, content; report_subscriptions: shop_id,
 *   service_id->report_plans, money, analysis_num, pay_sn, status; report_files: shop_id,
 *   record_id->report_subscriptions, service_id, title, file_url, upload_status
 * sms_codes: mobile, code (sent by sendsms, see AccountRoutes.kt)
 * change_mobiles: shop_id, uid->accounts, old_moblie, new_mobile, change_reason, status (0, 1 passed,
 *   2 refused + reason), update_time
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sydenex.shop.main.bean.Page
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
const val PER_PAGE = 20

class Store private constructor(val config: JsonObject, private val tables: MutableMap<String, MutableList<JsonObject>>) {
    val files = HashMap<String, ByteArray>()
    var uploads = 0

    fun table(name: String) = tables.getOrPut(name) { mutableListOf() }

    /** The records of a table whose fields equal the given values, compared as text. */
    fun find(table: String, vararg where: Pair<String, Any>) =
        table(table).filter { record -> where.all { record.str(it.first) == it.second.toString() } }

    fun byId(table: String, id: Any) = find(table, "id" to id).firstOrNull() ?: throw Fail(404, "记录不存在")

    /** Adds a record with the next id and the time of now as create_time. */
    fun create(table: String, record: JsonObject): JsonObject {
        record.addProperty("id", (table(table).maxOfOrNull { it.int("id") } ?: 0) + 1)
        if (!record.has("create_time")) record.addProperty("create_time", LocalDateTime.now().format(TIME))
        table(table).add(record)
        return record
    }

    /** Copies the named form fields that the request holds into the record. */
    fun update(record: JsonObject, call: Call, vararg names: String): JsonObject {
        names.filter { call.form.containsKey(it) }.forEach { record.addProperty(it, call.str(it)) }
        return record
    }

    fun delete(table: String, id: Any) = table(table).remove(byId(table, id))

    /** What the finished refunds of an order paid back, rounded to cents, so that partial refunds add up to the payment. */
    fun refunded(order: JsonObject) =
        money(find("refunds", "order_id" to order.int("id"), "status" to 4).sumOf { it.num("refund_money") }).toDouble()

    fun shopOf(account: JsonObject) = find("shops", "uid" to account.int("id")).firstOrNull()

    companion object {
        fun load(base: String): Store {
            val text = Store::class.java.getResource("/seed.json")!!.readText()
                .replace("{base}", base)
                .replace(Regex("\"@([+-]?\\d+)d(?: (\\d\\d:\\d\\d))?\"")) {
                    val date = LocalDate.now().plusDays(it.groupValues[1].toLong())
                    if (it.groupValues[2].isEmpty()) "\"$date\"" else "\"$date ${it.groupValues[2]}:00\""
                }
            val seed = JsonParser.parseString(text).asJsonObject
            val tables = HashMap<String, MutableList<JsonObject>>()
            seed.entrySet().filter { it.key != "config" && it.key != "files" }
                .forEach { (name, rows) -> tables[name] = rows.asJsonArray.map { it.asJsonObject }.toMutableList() }
            val store = Store(seed.getAsJsonObject("config"), tables)
            seed.getAsJsonArray("files").forEach {
                store.files[it.asString] = Store::class.java.getResource("/www/" + it.asString)!!.readBytes()
            }
            return store
        }
    }
}

fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
fun JsonObject.int(name: String) = number(get(name)).toInt()
fun JsonObject.bool(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString !in listOf(null, "", "0", "false")
fun JsonObject.num(name: String) = number(get(name))

/** An array field's objects (spec_info, order_goods, members...); empty when absent. */
fun JsonObject.list(name: String): List<JsonObject> = (get(name) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()

/** Rows newest first by a time field, then by id. */
fun List<JsonObject>.newest(field: String = "create_time") =
    sortedWith(compareByDescending<JsonObject> { time(it.str(field)) }.thenByDescending { it.int("id") })

/** Money as the app shows it: two decimals. */
fun money(value: Double): String = String.format(Locale.ROOT, "%.2f", value)

fun now(): String = LocalDateTime.now().format(TIME)

/** A stored time: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when empty or unreadable. */
fun time(text: String): LocalDateTime? = runCatching {
    when (text.length) {
        10 -> LocalDate.parse(text).atStartOfDay()
        16 -> LocalDateTime.parse("$text:00", TIME)
        else -> LocalDateTime.parse(text, TIME)
    }
}.getOrNull()

/** A span of time, from (included) until (excluded); a null end is open. */
class Period(private val from: LocalDateTime?, private val until: LocalDateTime?) {
    /** Whether the stored time lies in the span; an empty time lies only in the unbounded span. */
    fun has(text: String): Boolean {
        if (from == null && until == null) return true
        val at = time(text) ?: return false
        return (from == null || !at.isBefore(from)) && (until == null || at.isBefore(until))
    }

    /** The rows whose time field lies in the span. */
    fun of(rows: List<JsonObject>, field: String = "create_time") = rows.filter { has(it.str(field)) }

    companion object {
        val ALL = Period(null, null)

        /** The last n days, today included (n = 1: today). */
        fun days(n: Int) = LocalDate.now().plusDays(1).atStartOfDay().let { Period(it.minusDays(n.toLong()), it) }

        /** This calendar month. */
        fun month() = YearMonth.now().let { Period(it.atDay(1).atStartOfDay(), it.plusMonths(1).atDay(1).atStartOfDay()) }
    }
}

/** Sums of value (1 counts rows) per day of the last n days, oldest first, labelled "MM-dd". */
fun byDay(rows: List<JsonObject>, field: String, n: Int, value: (JsonObject) -> Double = { 1.0 }): List<Pair<String, Double>> {
    val today = LocalDate.now()
    val sums = rows.groupBy { time(it.str(field))?.toLocalDate() }.mapValues { (_, day) -> day.sumOf(value) }
    return (n - 1 downTo 0).map { today.minusDays(it.toLong()) }
        .map { it.format(DateTimeFormatter.ofPattern("MM-dd")) to (sums[it] ?: 0.0) }
}

/** Sums of value (1 counts rows) per month of the last n months, oldest first, labelled "yyyy-MM". */
fun byMonth(rows: List<JsonObject>, field: String, n: Int, value: (JsonObject) -> Double = { 1.0 }): List<Pair<String, Double>> {
    val month = YearMonth.now()
    val sums = rows.groupBy { time(it.str(field))?.let { at -> YearMonth.from(at) } }.mapValues { (_, part) -> part.sumOf(value) }
    return (n - 1 downTo 0).map { month.minusMonths(it.toLong()) }.map { it.toString() to (sums[it] ?: 0.0) }
}

/** A goods record's price, min/max price, cost price, min/max cost price and stock, from its spec_info rows. */
fun sumSpecs(goods: JsonObject): JsonObject {
    val rows = goods.list("spec_info").ifEmpty { return goods }
    val prices = rows.map { it.num("price") }
    val costs = rows.map { it.num("cost_price") }
    listOf("price" to prices.minOrNull()!!, "min_price" to prices.minOrNull()!!, "max_price" to prices.maxOrNull()!!,
        "cost_price" to costs.minOrNull()!!, "min_cost_price" to costs.minOrNull()!!, "max_cost_price" to costs.maxOrNull()!!)
        .forEach { (name, value) -> goods.addProperty(name, money(value)) }
    goods.addProperty("stock", rows.sumOf { it.int("stock") }.toString())
    return goods
}

/** A form field as a number; the default (-1: not set) when absent or not a number. */
fun Call.int(name: String, default: Int = -1) = str(name).toIntOrNull() ?: default

/** An id filter of the form: null when absent, -1 or 0, which the app sends for "no filter". */
fun Call.filter(name: String) = int(name).takeIf { it > 0 }

/** The period that the fields day (-1 all, 1 today, n the last n days) or start_date..end_date (days included) ask for. */
fun Call.period(): Period {
    val day = int("day")
    return if (day > 0) Period.days(day) else Period(time(str("start_date")), time(str("end_date"))?.plusDays(1))
}

/** The caller's shop's rows of a table (field shop_id), newest first. */
fun Call.mine(table: String) = store.find(table, "shop_id" to shop().int("id")).newest()

/** The record of the caller's shop with this id; 404 when it is missing or another shop's. */
fun Call.own(table: String, id: Any = str("id")): JsonObject =
    store.find(table, "id" to id, "shop_id" to shop().int("id")).firstOrNull() ?: throw Fail(404, "记录不存在")

/** The page that the field page asks for. */
fun Call.page(rows: List<JsonObject>, type: Class<*>) = page(rows, int("page", 1), type)

/** A JSON object of the given fields. */
fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply {
    fields.forEach { (name, value) -> add(name, value as? JsonElement ?: Gson().toJsonTree(value)) }
}

/** The record in the shape of the app's bean: every declared field present, with its type. */
fun bean(type: Class<*>, record: JsonElement?): JsonObject {
    val source = record as? JsonObject ?: JsonObject()
    val out = JsonObject()
    type.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
        .forEach { out.add(it.name, shaped(it.genericType, source.get(it.name))) }
    return out
}

/** One page (page numbers start at 1) of the rows, as the app's Page, each row in the bean's shape. */
fun page(rows: List<JsonObject>, page: Int, type: Class<*>): JsonObject {
    val data = JsonArray()
    rows.drop((page.coerceAtLeast(1) - 1) * PER_PAGE).take(PER_PAGE).forEach { data.add(bean(type, it)) }
    val fields = obj(
        "total" to rows.size, "per_page" to PER_PAGE, "current_page" to page,
        "last_page" to maxOf(1, (rows.size + PER_PAGE - 1) / PER_PAGE), "data" to data
    )
    return bean(Page::class.java, fields)
}

private fun shaped(type: Type, value: JsonElement?): JsonElement {
    val raw = when (type) {
        is ParameterizedType -> type.rawType
        is WildcardType -> return shaped(type.upperBounds[0], value)
        else -> type
    } as? Class<*> ?: return value ?: JsonPrimitive("")
    val primitive = value as? JsonPrimitive
    return when {
        raw == String::class.java -> JsonPrimitive(primitive?.asString ?: "")
        raw == Int::class.javaPrimitiveType || raw == Int::class.javaObjectType ||
            raw == Long::class.javaPrimitiveType || raw == Long::class.javaObjectType -> JsonPrimitive(number(value).toLong())
        raw == Double::class.javaPrimitiveType || raw == Double::class.javaObjectType ||
            raw == Float::class.javaPrimitiveType || raw == Float::class.javaObjectType -> JsonPrimitive(number(value))
        raw == Boolean::class.javaPrimitiveType || raw == Boolean::class.javaObjectType ->
            JsonPrimitive(obj("v" to value).bool("v"))
        List::class.java.isAssignableFrom(raw) -> JsonArray().apply {
            val element = (type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
            (value as? JsonArray)?.forEach { add(shaped(element, it)) }
        }
        raw == Any::class.java -> value ?: JsonPrimitive("")
        else -> bean(raw, value)
    }
}

/** A number, a numeric text, or a "yyyy-MM-dd HH:mm:ss" time as Unix seconds; else 0. */
private fun number(value: JsonElement?): Double {
    val text = (value as? JsonPrimitive)?.asString ?: return 0.0
    return text.toDoubleOrNull() ?: time(text)?.atZone(ZoneId.systemDefault())?.toEpochSecond()?.toDouble() ?: 0.0
}
