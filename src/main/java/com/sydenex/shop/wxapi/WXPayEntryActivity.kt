package com.sydenex.shop.wxapi

import android.app.Activity
import android.os.Bundle
import com.sydenex.shop.AppConfig
import com.sydenex.shop.pay.wxpay.WxPay
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat app opens this screen with its answer to a payment request; it hands the answer to
 * [WxPay] and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, AppConfig.CONFIG?.shop_wx_appid).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        WxPay.getWxPay().onResp(resp.errCode)
    }
}
