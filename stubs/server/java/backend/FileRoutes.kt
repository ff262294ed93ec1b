/*
 * The backend stand-in's file routes (see Backend.kt): the app's own upload endpoint, parsed by
 * hand in utils/BaseUtils.kt, and a Qiniu-style upload (multipart file, key and token; answers
 * {"key", "hash"}, or an HTTP error with {"error"}). Both store the file; a GET serves it back.
 */
package backend

import com.google.gson.JsonArray
import java.security.MessageDigest
import java.util.Base64

const val QINIU_UPLOAD = "qiniu/upload"

val fileRoutes: Map<String, Handler> = mapOf(
    // one file: {"file": {"url"}}; with is_array=1 (several files): [{"url"}, ...]
    "/api/file/upload" to { c ->
        if (c.files.isEmpty()) throw Fail(400, "请选择文件")
        val urls = c.files.map {
            val name = "files/u${++c.store.uploads}_" + it.filename!!.replace(Regex("[^A-Za-z0-9._-]"), "_")
            c.store.files[name] = it.bytes
            obj("url" to c.base + name)
        }
        if (c.str("is_array") == "1") JsonArray().apply { urls.forEach { add(it) } } else obj("file" to urls[0])
    },
    // the file is served at config.qiniu_domain + "/" + key, qiniu_domain being {base}files
    "/$QINIU_UPLOAD" to { c ->
        val file = c.files.firstOrNull { it.name == "file" }
        when {
            c.str("token") != c.store.config.str("qiniu_token") -> Backend.json(401, obj("error" to "bad token"))
            file == null -> Backend.json(400, obj("error" to "file is empty"))
            else -> {
                val hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file.bytes))
                val key = c.str("key").ifEmpty { hash }
                c.store.files["files/$key"] = file.bytes
                Backend.json(200, obj("key" to key, "hash" to hash))
            }
        }
    },
)
