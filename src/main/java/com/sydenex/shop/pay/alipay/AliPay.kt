package com.sydenex.shop.pay.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.alipay.sdk.app.PayTask
import com.sydenex.shop.AppConfig
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Alipay app payment: builds the order string for the shop's Alipay app id, signed (RSA2) with
 * the private key from the config, and pays it with the Alipay SDK off the main thread. The
 * answer goes to the callback on the main thread: resultStatus 9000 is paid, anything else (or a
 * failure to build the order) is reported with its message.
 */
class AliPay(private val activity: Activity) {

    interface AlipayCallBack {
        fun onSuccess()
        fun onFailure(msg: String?)
    }

    fun payV2(price: String, subject: String, order_sn: String, callBack: AlipayCallBack) {
        val main = Handler(Looper.getMainLooper())
        thread {
            val result = try {
                PayTask(activity).payV2(orderInfo(price, subject, order_sn), true)
            } catch (e: Exception) {
                mapOf("memo" to e.toString())
            }
            main.post {
                if (result["resultStatus"] == "9000") callBack.onSuccess() else callBack.onFailure(result["memo"])
            }
        }
    }

    private fun orderInfo(price: String, subject: String, orderSn: String): String {
        val config = AppConfig.CONFIG!!
        val bizContent = JSONObject().put("out_trade_no", orderSn).put("total_amount", price)
            .put("subject", subject).put("product_code", "QUICK_MSECURITY_PAY")
        val params = sortedMapOf(
            "app_id" to config.shop_alipay_app_id,
            "biz_content" to bizContent.toString(),
            "charset" to "utf-8",
            "method" to "alipay.trade.app.pay",
            "notify_url" to config.alipay_notify,
            "sign_type" to "RSA2",
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()),
            "version" to "1.0"
        )
        val key = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(config.alipay_private_key, Base64.DEFAULT)))
        val signer = Signature.getInstance("SHA256WithRSA")
        signer.initSign(key)
        signer.update(params.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
        params["sign"] = Base64.encodeToString(signer.sign(), Base64.NO_WRAP)
        return params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }
}
