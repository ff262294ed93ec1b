/*
 * Stand-in for the shop's backend: the merchant app's API host, the host of its uploaded files and
 * agreement pages, and a Qiniu-style upload host, in one small in-memory server. It is on the test
 * class path only: tests, and the start command, run it inside their own JVM.
 *
 * Backend.start() starts a JDK HttpServer on 127.0.0.1 once per JVM (later calls only answer the
 * URL). It reads the system property "backend.port" (0 or unset: any free port) and sets
 * "shop.base.url" = "http://127.0.0.1:<port>/" (read by the app's RetrofitClient) and
 * "qiniu.upload.url" = the upload path in FileRoutes.kt (read by the Qiniu stand-in in stubs/lib).
 * Backend.reset() reloads the seed; tests call it between tests. Backend.store holds the data.
 *
 * Data: see Store.kt and the seed, stubs/server/resources/seed.json. Answers: the app's envelope
 * {"code":200,"msg":..,"message":..,"data":..}, always with HTTP 200; a failure has another code and
 * its message (401 "请先登录" for a missing or unknown token). Paths match case-insensitively, and
 * repeated slashes count as one ("//api/file/upload"). A GET that no route takes serves a stored
 * file. Routes: one map from path to handler per app API interface (UserRoutes.kt for
 * api/UserApi.kt, ShopRoutes.kt, CommonRoutes.kt, NoticeRoutes.kt), plus FileRoutes.kt; a new
 * route goes into the map of its interface, a new map into the sum below.
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLConnection
import java.net.URLDecoder

typealias Handler = (Call) -> Any?

/** A failure the app sees as the envelope's code and message. */
class Fail(val code: Int, message: String) : Exception(message)

/** An answer sent as it is, outside the envelope. */
class Raw(val status: Int, val type: String, val body: ByteArray)

object Backend {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val routes: Map<String, Handler> =
        (userRoutes + shopRoutes + commonRoutes + noticeRoutes + fileRoutes + accountRoutes + marketingRoutes + orderRoutes + merchantRoutes + goodsRoutes + unionRoutes + statisticsRoutes).mapKeys { it.key.lowercase() }
    private var server: HttpServer? = null
    lateinit var url: String
        private set
    lateinit var store: Store
        private set

    @Synchronized
    fun start(): String {
        if (server == null) {
            val http = HttpServer.create(
                InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("backend.port", 0)), 0
            )
            url = "http://127.0.0.1:${http.address.port}/"
            store = Store.load(url)
            http.createContext("/") { handle(it) }
            http.start()
            System.setProperty("shop.base.url", url)
            System.setProperty("qiniu.upload.url", url + QINIU_UPLOAD)
            server = http
        }
        return url
    }

    @Synchronized
    fun reset() {
        store = Store.load(url)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) = try {
        // "//api/..." would read as a host name, so the slashes are merged before the path is read
        val rawPath = exchange.requestURI.toString().substringBefore('?').replace(Regex("/+"), "/")
        val path = URI(rawPath).path
        val route = routes[path.lowercase()]
        val answer = try {
            when {
                route != null -> envelope(200, "操作成功", route(call(exchange)))
                exchange.requestMethod == "GET" -> file(path.removePrefix("/"), rawPath.removePrefix("/"))
                else -> throw Fail(404, "接口不存在")
            }
        } catch (fail: Fail) {
            envelope(fail.code, fail.message ?: "", null)
        } catch (error: RuntimeException) {
            envelope(500, error.toString(), null)
        }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        exchange.responseBody.write(answer.body)
    } finally {
        exchange.close()
    }

    private fun envelope(code: Int, msg: String, data: Any?): Raw {
        if (data is Raw) return data
        val body = JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            addProperty("message", msg)
            add("data", if (data == null) JsonNull.INSTANCE else data as? JsonElement ?: gson.toJsonTree(data))
        }
        return json(200, body)
    }

    fun json(status: Int, body: JsonElement) = Raw(status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun file(name: String, rawName: String): Raw {
        val bytes = store.files[name] ?: store.files[rawName] ?: return Raw(404, "text/plain", "not found".toByteArray())
        val type = URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
        return Raw(200, if (type.startsWith("text/")) "$type; charset=utf-8" else type, bytes)
    }

    /** The request's fields: the query, then a form-encoded or multipart body. */
    private fun call(exchange: HttpExchange): Call {
        val form = LinkedHashMap<String, MutableList<String>>()
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        var parts = emptyList<Part>()
        if (type.startsWith("multipart/")) {
            parts = multipart(body, type.substringAfter("boundary=").substringBefore(';').trim('"'))
            parts.filter { it.filename == null }.forEach { form.getOrPut(it.name) { mutableListOf() }.add(String(it.bytes)) }
        }
        val encoded = listOfNotNull(exchange.requestURI.rawQuery, if (parts.isEmpty()) String(body) else null)
        for (pair in encoded.flatMap { it.split('&') }.filter { it.isNotEmpty() }) {
            val (key, value) = pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") } + ""
            form.getOrPut(key) { mutableListOf() }.add(value)
        }
        return Call(store, url, form, parts.filter { it.filename != null })
    }
}

/** One request as a handler sees it: its form fields, its uploaded files and the caller. */
class Call(val store: Store, val base: String, val form: Map<String, List<String>>, val files: List<Part>) {
    fun str(name: String) = form[name]?.firstOrNull() ?: ""
    fun all(name: String) = form[name] ?: emptyList()

    /** The merchant account that the token field names. */
    fun account(): JsonObject {
        val token = str("token")
        return store.find("accounts", "token" to token).firstOrNull()?.takeIf { token.isNotEmpty() }
            ?: throw Fail(401, "请先登录")
    }

    /** The caller's own shop. */
    fun shop(): JsonObject = store.shopOf(account()) ?: throw Fail(404, "店铺不存在")
}

class Part(val name: String, val filename: String?, val bytes: ByteArray)

private fun multipart(body: ByteArray, boundary: String): List<Part> {
    val mark = "--$boundary".toByteArray()
    val parts = mutableListOf<Part>()
    var at = indexOf(body, mark, 0)
    while (at >= 0 && body.getOrNull(at + mark.size) == '\r'.code.toByte()) {
        val start = at + mark.size + 2
        val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
        val end = if (headEnd < 0) -1 else indexOf(body, "\r\n".toByteArray() + mark, headEnd + 4)
        if (end < 0) break
        val head = String(body, start, headEnd - start)
        val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
        val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        parts.add(Part(name, filename, body.copyOfRange(headEnd + 4, end)))
        at = end + 2
    }
    return parts
}

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    for (i in from..data.size - pattern.size) {
        if (pattern.indices.all { data[i + it] == pattern[it] }) return i
    }
    return -1
}
