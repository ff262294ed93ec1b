/*
 * The backend stand-in's data, in memory, loaded from the one seed file seed.json (a test
 * resource). The seed holds:
 * - "config": the platform's settings, answered as ConfigBean;
 * - "files": the paths (under the resource folder www/) of the files served from the start, such
 *   as the agreement pages and placeholder images; uploads are added under "files/";
 * - every other key: a table, a list of records (JSON objects): "accounts" (merchant accounts:
 *   mobile, password, token, shop_rongcloud_token), "shops" (a shop's uid is its account's id),
 *   "users" (customers), "messages" (the shop inbox), and the tables later routes add.
 * Before parsing, "{base}" in the seed becomes the server's URL, and a string written as
 * "@<days>d" or "@<days>d HH:mm" (e.g. "@-3d 10:00": three days ago at 10:00) becomes that date and
 * time, "yyyy-MM-dd HH:mm:ss", so that periods keep working on any date. Records keep times in that
 * form; a bean field declared Int receives them as Unix seconds.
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
import java.time.ZoneId
import java.time.format.DateTimeFormatter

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

    fun shopOf(account: JsonObject) = find("shops", "uid" to account.int("id")).firstOrNull()

    companion object {
        fun load(base: String): Store {
            val text = Store::class.java.getResource("/seed.json")!!.readText()
                .replace("{base}", base)
                .replace(Regex("\"@([+-]?\\d+)d(?: (\\d\\d:\\d\\d))?\"")) {
                    "\"${LocalDate.now().plusDays(it.groupValues[1].toLong())} ${it.groupValues[2].ifEmpty { "00:00" }}:00\""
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
    return text.toDoubleOrNull() ?: runCatching {
        LocalDateTime.parse(text, TIME).atZone(ZoneId.systemDefault()).toEpochSecond().toDouble()
    }.getOrDefault(0.0)
}
