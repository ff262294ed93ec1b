/*
 * Shows the customer-service screen, loading the service QR code image from AppConfig.CONFIG.
 */
package com.sydenex.shop.main.ui.mine

import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.load
import kotlinx.android.synthetic.main.activity_service.*

class ServiceActivity : BaseActivity(){
    override fun initView() {
        setToolbar("联系客服")
        // The !! throws if AppConfig.CONFIG is still null when this screen opens.
        img.load(AppConfig.CONFIG!!.kefuqrcode_img)
    }

    override fun getLayoutId() = R.layout.activity_service

}
