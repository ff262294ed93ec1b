/*
 * Changes the account phone number. The screen shows the current number, requests an SMS code for
 * the new number, then submits the new number, code and reason. A successful code request starts a
 * countdown on the send button, and a successful submit shows a toast and closes the screen. A
 * third button opens the list of earlier change submissions.
 */
package com.sydenex.shop.main.ui.mine

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.AppConfig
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
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.jetbrains.anko.startActivity

class ChangePhoneActivity : BaseActivity(){
    private val api by lazy {
        RetrofitClient.instance.create(ShopApi::class.java)
    }

    override fun initView() {
        setToolbar("修改手机号", true)
        // The old number comes from AppConfig.PHONE, not from a request.
        tv_old_phone.text = AppConfig.PHONE
    }

    override fun setListener() {
        tvGetCode.setOnClickListener {
            getPhoneCode()
        }
        bt_change.setOnClickListener {
            change()
        }
        tv_history.setOnClickListener {
            startActivity<ChangePhoneHistoryActivity>()
        }
    }

    /**
     * Fields are checked in order: phone, code, reason. A null from checkNotEmpty ends the chain, so no
     * request is sent until all three pass.
     */
    private fun change() {
        et_phone.text.toString().checkNotEmpty("请输入新手机号")?.let {
            etCode.text.toString().checkNotEmpty("请输入验证码")?.let {
                // The request reads each EditText's text again instead of using the checked values
                // passed to the lambdas.
                et_reason.text.toString().checkNotEmpty("请输入修改原因")?.let {
                    launchNet(this, api.changeMobileAsync(new_mobile = et_phone.text.toString(), code = etCode.text.toString(),
                        change_reason = et_reason.text.toString()), object : NetCallBack<String>(dialog = this.dialog("提交中")){
                        // The screen closes only on success, so on failure the user keeps the
                        // entered values and can retry.
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("提交成功")
                            this@ChangePhoneActivity.finish()
                        }
                    })
                }
            }
        }
    }

    private fun getPhoneCode() {
        // Only the phone field is checked before sending; the code and reason are checked later in
        // change().
        et_phone.text.toString().checkNotEmpty(getString(R.string.hint_input_phone))?.let {
            // This local CommonApi shadows the lazy ShopApi field for the rest of this block.
            val api = RetrofitClient.instance.create(CommonApi::class.java)
            // Passes the activity's scope explicitly, unlike change(), which relies on launchNet's
            // default.
            launchNet(this, api.sendsmsAsync(et_phone.text.toString()), object : NetCallBack<SmsBean>(){
                override fun onSuccess(result: SmsBean) {
                    ToastUtils.showShort(getString(R.string.send_success))
                    // The countdown starts only after a successful send, so a failed request
                    // leaves the button usable.
                    BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                }
            }, scope)
        }
    }

    override fun getLayoutId() = R.layout.activity_change_phone

}
