/*
 * Screen for entering a new customer by phone number and nickname, with a button that asks the
 * server to send an SMS code to that phone. Each button checks the phone field with checkNotEmpty
 * and then runs one Retrofit call through launchNet. Results come back through a NetCallBack whose
 * onSuccess shows a toast.
 */
package com.sydenex.shop.main.ui.shop

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.SmsBean
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_add_user.*

/**
 * 录入客户
 */

class AddUserActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_user
    }

    override fun initView() {
        setToolbar("录入客户", true)
    }

    override fun setListener() {
        // tvGetCode only requests the SMS code, and bt_add only submits the registration.
        tvGetCode.setOnClickListener { getPhoneCode() }
        bt_add.setOnClickListener { addUser() }
    }

    private fun addUser() {
        // Each check returns when checkNotEmpty yields null, so no registration request is sent without
        // both a phone number and a nickname.
        et_phone.text.toString().checkNotEmpty("请输入手机号") ?: return
        et_nickname.text.toString().checkNotEmpty("请输入昵称") ?: return
        launchNet(
            RetrofitClient.instance.create(ShopApi::class.java)
                .shopRegisterAsync(mobile = et_phone.text.toString(), user_nickname = et_nickname.text.toString()),
            object : NetCallBack<String>(dialog = dialog("录入中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("录入成功")
                    // The screen closes only after a successful registration. Otherwise the
                    // entered text stays on screen.
                    finish()
                }
            }
        )
    }

    private fun getPhoneCode() {
        et_phone.text.toString().checkNotEmpty(getString(R.string.hint_input_phone)) ?: return
        launchNet(RetrofitClient.instance.create(CommonApi::class.java).sendsmsAsync(et_phone.text.toString()),
            object : NetCallBack<SmsBean>() {
                override fun onSuccess(result: SmsBean) {
                    ToastUtils.showShort(getString(R.string.send_success))
                    // The countdown on tvGetCode starts only after the server confirms the send,
                    // using get_code as the button's label text.
                    BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                }
            }, scope)
    }
}
