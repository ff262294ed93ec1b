/*
 * Runs launchNet end to end through the app's Retrofit client against a JDK HttpServer on a free
 * loopback port. Its single handler answers 200 with whatever answer holds. The shop.base.url
 * property is set to that server before Initial.init, and after each test it is cleared and the
 * server stopped. request() starts one config call and pumps the main looper until either callback
 * has fired or ten seconds pass, then returns whichever result came.
 */
package com.sydenex.shop.core

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.ConfigBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** launchNet through the app's own API, as set up by Initial, against a small server on loopback. */
@RunWith(RobolectricTestRunner::class)
class LaunchNetTest {
    /**
     * Port 0 lets the system pick a free port, read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var answer = ""

    @Before
    fun start() {
        server.createContext("/") { exchange ->
            val body = answer.toByteArray()
            // The length is sent up front, so the body is written in full. The same answer serves
            // every path.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("shop.base.url", "http://127.0.0.1:${server.address.port}/")
        Initial.init(RuntimeEnvironment.getApplication(), "https://www.storefront.example/")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("shop.base.url")
    }

    private fun request(): Pair<ConfigBean?, RequestException?> {
        var data: ConfigBean? = null
        var error: RequestException? = null
        launchNet(RetrofitClient.instance.create(CommonApi::class.java).getConfigAsync(), object : NetCallBack<ConfigBean>(false) {
            override fun onSuccess(result: ConfigBean) {
                data = result
            }

            override fun onError(e: RequestException) {
                error = e
            }
        })
        val until = System.currentTimeMillis() + 10_000
        // The callbacks are awaited by idling the main looper, which under Robolectric runs only
        // when the test drives it. The sleep leaves time to the network thread.
        while (data == null && error == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return data to error
    }

    @Test
    fun handsTheDataOfACode200AnswerToOnSuccess() {
        answer = """{"code":200,"msg":"ok","data":{"site_name":"小店","is_rongyun":1}}"""
        val (data, error) = request()
        assertNull(error)
        assertEquals("小店", data!!.site_name)
    }

    @Test
    fun handsARefusalAnUnreadableAnswerAndNoServerToOnError() {
        // A well-formed answer with code 401 reaches onError as a SERVER error carrying the
        // server's code and msg.
        answer = """{"code":401,"msg":"请先登录","data":null}"""
        val refusal = request().second!!
        assertEquals(401, refusal.code)
        assertEquals("请先登录", refusal.message)
        assertEquals(RequestException.SERVER, refusal.kind)

        answer = "<html>error</html>"
        assertEquals(RequestException.JSON, request().second!!.kind)

        // With the server stopped the connection fails, and this surfaces as an HTTP error, not as
        // JSON or SERVER.
        server.stop(0)
        assertEquals(RequestException.HTTP, request().second!!.kind)
    }
}
