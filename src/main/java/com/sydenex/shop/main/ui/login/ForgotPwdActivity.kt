/*
 * Resets a password by phone number. The code button asks CommonApi to send an SMS code and starts
 * a countdown on that button. The submit button checks phone, code and password in turn, then
 * sends them through UserApi. Both buttons are routed through onClick, which setListener wires to
 * this activity. A successful reset shows a toast and closes the screen.
 */
package com.sydenex.shop.main.ui.login

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.SmsBean
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity : BaseActivity() {

    private val api: UserApi by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }

    // Only the phone field must be non-empty here. A new CommonApi is created on each call, unlike
    // the lazily cached UserApi. On success, the code TextView and its label string are passed to
    // BaseUtils.startTimer.
    private fun getPhoneCode() {
        et_phone.text.toString().checkNotEmpty("请输入手机号")?.let {
            launchNet(
                RetrofitClient.instance.create(CommonApi::class.java)
                    .sendsmsAsync(et_phone.text.toString()),
                object : NetCallBack<SmsBean>() {
                    override fun onSuccess(result: SmsBean) {
                        ToastUtils.showShort(getString(R.string.send_success))
                        BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                    }
                },
                scope
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun initView() {
        setToolbar("忘记密码")
    }

    // super.onClick runs first, so the base class still sees every click. Ids not listed in the
    // when are ignored here.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvGetCode -> getPhoneCode()
            R.id.btRegister -> changePwd()
        }
    }

    override fun setListener() {
        tvGetCode.setOnClickListener(this)
        btRegister.setOnClickListener(this)
    }

    private fun changePwd() {
        // Phone, code and password are checked in that order, and a null result from checkNotEmpty stops
        // the chain before the length check.
        et_phone.text.toString().checkNotEmpty(getString(R.string.hint_input_phone))?.also {
            etCode.text.toString().checkNotEmpty(getString(R.string.hint_input_code))?.also {
                etPwd.text.toString().checkNotEmpty(getString(R.string.hint_input_pwd))?.also {
                    // The six-character minimum applies only to the new password. If etPwd holds
                    // four characters, the tip is shown and changePwd returns, because also is
                    // inline.
                    if (etPwd.text.toString().length < 6) {
                        ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
                        return
                    }
                    // Phone, code and password are passed by position in that order. If the
                    // parameters of forgotPwdAsync were reordered, the values would be swapped
                    // without any error.
                    launchNet(
                        api.forgotPwdAsync(
                            et_phone.text.toString(),
                            etCode.text.toString(),
                            etPwd.text.toString()
                        ),
                        object : NetCallBack<String>(dialog = dialog(getString(R.string.dialog_register_loading))) {
                            override fun onSuccess(result: String) {
                                ToastUtils.showShort(getString(R.string.change_success))
                                finish()
                            }
                        }
                    )
                }
            }
        }
    }
}
