/*
 * Registers a new account from the phone, SMS code and password fields. On success it stores the
 * returned token and phone in AppConfig and moves on to AuthActivity. Each input is checked with
 * checkNotEmpty, and a non-null result lets the next step run. Requests go through launchNet with
 * the activity's scope. getPhoneCode asks CommonApi to send an SMS and starts a countdown on the
 * code label. register needs the agreement checkbox ticked first. Two links open
 * UserAgreementActivity with a title and a page address.
 */
package com.sydenex.shop.main.ui.login

import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.LoginBean
import com.sydenex.shop.main.bean.SmsBean
import com.sydenex.shop.main.ui.UserAgreementActivity
import com.sydenex.shop.utils.BaseUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    override fun hasToolbar(): Boolean {
        return false
    }

    // Created once on first use. getPhoneCode builds its own CommonApi instance instead of using
    // this one.
    private val api: UserApi by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }

    // The request is sent only when checkNotEmpty returns non-null for the phone text.
    private fun getPhoneCode() {
        et_phone.text.toString().checkNotEmpty(
            getString(R.string.hint_input_phone)
        )?.let {
            val api = RetrofitClient.instance.create(CommonApi::class.java)
            launchNet(this,
                api.sendsmsAsync(et_phone.text.toString()),
                object : NetCallBack<SmsBean>() {
                    override fun onSuccess(result: SmsBean) {
                        ToastUtils.showShort(getString(R.string.send_success))
                        // Runs only after the server reports a successful send, so a failed
                        // request does not start the countdown here.
                        BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                    }
                }, scope
            )
        }
    }

    // Checks run in this order: agreement, phone, code, password. The first one that fails stops
    // the call, and the request is sent only when all of them pass.
    private fun register() {
        if (!cb_agree.isChecked){
            Toast.makeText(this, "请先同意用户隐私协议", Toast.LENGTH_SHORT).show()
            return
        }
        et_phone.text.toString().checkNotEmpty(
            "请输入手机号"
        )?.let {
            etCode.text.toString().checkNotEmpty(
                "请输入验证码"
            )?.let {
                etPwd.text.toString().checkNotEmpty(
                    "请输入密码"
                )?.let {
                    // The token is blanked before the request and set again only from the response
                    // in onSuccess.
                    AppConfig.TOKEN = ""
                    launchNet(
                        this,
                        api.registerAsync(et_phone.text.toString(),etPwd.text.toString(),etCode.text.toString(),""),
                        object : NetCallBack<LoginBean>(false,dialog("注册中")) {
                            override fun onSuccess(result: LoginBean) {
                                AppConfig.TOKEN = result.token
                                AppConfig.PHONE = result.mobile
                                // AuthActivity gets the mobile value from the server response, not
                                // the typed text. The screen then finishes, so pressing back does
                                // not return to it.
                                AuthActivity.start(activity, result.mobile)
                                finish()
                            }
                        }, scope
                    )
                }
            }
        }
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity,img_back)
    }

    override fun setListener() {
        img_back.setOnClickListener { finish() }

        bt_bommit.setOnClickListener { register() }

        tvGetCode.setOnClickListener { getPhoneCode() }

        tv_yhxy.setOnClickListener {
            UserAgreementActivity.start(activity,"用户协议","https://www.merchant-site.example/shopyixie.html")
        }
        tv_yszc.setOnClickListener {
            UserAgreementActivity.start(activity,"隐私政策","https://www.merchant-site.example/shopyinsi.html")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
