package com.sydenex.shop.pay.wxpay

import android.content.Context
import com.sydenex.shop.AppConfig
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.security.MessageDigest
import java.util.UUID

/**
 * WeChat Pay: sends the order's payment request, signed with the shop's key from the config, to
 * the WeChat app. Its answer comes back through [com.sydenex.shop.wxapi.WXPayEntryActivity] and
 * goes to the callback (0 paid, -1 error, -2 cancelled); a request the SDK refuses is an error.
 */
class WxPay private constructor() {

    interface WxCallBack {
        fun payResponse(code: Int)
    }

    private var callBack: WxCallBack? = null

    /** [order_sn] is the order's pay number, sent as its prepay id. */
    fun pay(context: Context, order_sn: String, body: String, price: String, callBack: WxCallBack) {
        val config = AppConfig.CONFIG!!
        val api = WXAPIFactory.createWXAPI(context, config.shop_wx_appid)
        api.registerApp(config.shop_wx_appid)
        val req = PayReq()
        req.appId = config.shop_wx_appid
        req.partnerId = config.wx_mchid
        req.prepayId = order_sn
        req.packageValue = "Sign=WXPay"
        req.nonceStr = UUID.randomUUID().toString().replace("-", "")
        req.timeStamp = (System.currentTimeMillis() / 1000).toString()
        val signed = "appid=${req.appId}&noncestr=${req.nonceStr}&package=${req.packageValue}&partnerid=${req.partnerId}" +
                "&prepayid=${req.prepayId}&timestamp=${req.timeStamp}&key=${config.wx_key}"
        req.sign = MessageDigest.getInstance("MD5").digest(signed.toByteArray())
            .joinToString("") { "%02X".format(it) }
        this.callBack = callBack
        if (!api.sendReq(req)) onResp(BaseResp.ErrCode.ERR_COMM)
    }

    /** The WeChat app's answer to the last payment request. */
    fun onResp(code: Int) {
        val callBack = this.callBack ?: return
        this.callBack = null
        callBack.payResponse(code)
    }

    companion object {
        private val wxPay = WxPay()

        @JvmStatic
        fun getWxPay(): WxPay = wxPay
    }
}
