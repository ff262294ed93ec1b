package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydenex.shop.main.bean.LoginBean
import com.sydenex.shop.main.bean.ShopBean
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class BackendTest {
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    /**
     * The body is read whole inside use, which closes the response afterwards.
     */
    private fun send(path: String, body: RequestBody) =
        http.newCall(Request.Builder().url(Backend.url + path).post(body).build()).execute().use { it.body()!!.string() }

    private fun post(path: String, vararg fields: Pair<String, String>): JsonObject =
        JsonParser.parseString(send(path, FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build())).asJsonObject

    private fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }

    @Test
    fun loginChecksPasswordAndItsTokenNamesTheShop() {
        val wrong = post("api/login/shopLogin", "mobile" to "13800000001", "password" to "654321")
        assertEquals(400, wrong["code"].asInt)
        val login = Gson().fromJson(post("api/login/shopLogin", "mobile" to "13800000001", "password" to "123456")["data"], LoginBean::class.java)
        assertEquals(1, login.is_shop)
        assertEquals(401, post("api/shop/getShopInfo", "token" to "unknown")["code"].asInt)
        val shop = Gson().fromJson(post("API/Shop/getshopinfo", "token" to login.token)["data"], ShopBean::class.java)
        assertEquals("街角鲜果店", shop.shop_name)
        // The token that login handed out is the one stored on the account for the shop's phone.
        assertEquals(login.token, Backend.store.find("accounts", "mobile" to shop.mobile).single().str("token"))

        // With the seeded shop's status set to 2, the next login answers is_shop -1 instead of 1.
        Backend.store.table("shops")[0].addProperty("status", 2)
        assertEquals(-1, post("api/login/shopLogin", "mobile" to "13800000001", "password" to "123456")["data"].asJsonObject["is_shop"].asInt)
    }

    @Test
    fun pagesHoldTwentyRowsAndAPagePastTheEndIsEmpty() {
        // With 45 rows at 20 per page, pages 1 and 2 hold ids 1–40 and page 3 holds ids 41–45, so
        // last_page is 3 and page 3 starts at id 41. Page 4 is empty, and an empty list still
        // reports last_page 1.
        val rows = List(45) { obj("id" to it + 1) }
        val third = page(rows, 3, ShopBean::class.java)
        assertEquals(3, third["last_page"].asInt)
        assertEquals(5, third["data"].asJsonArray.size())
        assertEquals(41, third["data"].asJsonArray[0].asJsonObject["id"].asInt)
        assertEquals(0, page(rows, 4, ShopBean::class.java)["data"].asJsonArray.size())
        assertEquals(1, page(emptyList(), 1, ShopBean::class.java)["last_page"].asInt)
    }

    @Test
    fun uploadsAreStoredAndServedBack() {
        val image = byteArrayOf(1, 2, 3, 4, 5)
        val png = RequestBody.create(MediaType.parse("image/jpeg"), image)
        val single = send("/api/file/upload", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "1700000000000.jpg", png).build())
        val url = JsonParser.parseString(single).asJsonObject["data"].asJsonObject["file"].asJsonObject["url"].asString
        assertArrayEquals(image, get(url))

        // This form carries the key to store the file under and the upload token from the seed's
        // config. The answer echoes the key, and the file is then served under the configured
        // qiniu_domain.
        val qiniu = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("key", "a.jpg")
            .addFormDataPart("token", Backend.store.config.str("qiniu_token")).addFormDataPart("file", "a.jpg", png).build()
        assertEquals("a.jpg", JsonParser.parseString(send(QINIU_UPLOAD, qiniu)).asJsonObject["key"].asString)
        assertArrayEquals(image, get(Backend.store.config.str("qiniu_domain") + "/a.jpg"))
    }
}
