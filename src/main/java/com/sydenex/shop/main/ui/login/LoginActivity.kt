/*
 * Signs a user in with phone and password, then routes them by shop status. initData loads the app
 * configuration into AppConfig.CONFIG. initView fills in the phone number that the last successful
 * login stored in AppConfig.PHONE. login() requires the agreement checkbox and both fields, clears
 * the stored token and sends the request. onSuccess writes the session into AppConfig and,
 * depending on is_shop, opens AuthActivity or MainActivity before closing this screen.
 */
package com.sydenex.shop.main.ui.login

import android.widget.Toast
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.main.bean.LoginBean
import com.sydenex.shop.main.ui.UserAgreementActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    /**
     * Created lazily, so the client is only built once a login request actually goes out.
     */
    private val api: UserApi by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun hasToolbar(): Boolean = false

    /**
     * Unlike the login request, no dialog is passed here. Only success is handled, and it replaces
     * the shared AppConfig.CONFIG.
     */
    override fun initData() {
        launchNet(
            RetrofitClient.instance.create(CommonApi::class.java).getConfigAsync(),
            object : NetCallBack<ConfigBean>() {
                override fun onSuccess(result: ConfigBean) {
                    AppConfig.CONFIG = result
                }
            },
            scope)
    }

    override fun initView() {
        // StatusBarUtil adjusts the padding of img_back, since this screen has no toolbar to take
        // up the top space.
        StatusBarUtil.setPaddingSmart(activity, img_back)
        // AppConfig.PHONE is written on each successful login below, so the last number used
        // reappears here.
        et_phone.setText(AppConfig.PHONE)
    }

    override fun setListener() {
        img_back.setOnClickListener {
            finish()
        }
        tvForgotPwd.setOnClickListener {
            startActivity<ForgotPwdActivity>()
        }
        tv_register.setOnClickListener {
            startActivity<RegisterActivity>()
        }
        tvLogin.setOnClickListener {
            login()
        }
        tv_yhxy.setOnClickListener {
            //用户协议
            UserAgreementActivity.start(activity,"用户协议","https://www.example-shop.example/shopyixie.html")
        }

        tv_yszc.setOnClickListener {
            //隐私政策
            UserAgreementActivity.start(activity,"隐私政策","https://www.example-shop.example/shopyinsi.html")
        }

    }

    private fun login() {
        // This check comes before any field is read. An unticked box blocks login even when both
        // fields are filled.
        if(!cb_agree.isChecked){
            Toast.makeText(this, "请先同意用户隐私协议", Toast.LENGTH_SHORT).show()
            return
        }
        et_phone.text.toString().checkNotEmpty("请输入手机号")?.let {
            etPwd.text.toString().checkNotEmpty("请输入密码")?.let {
                // The old token is cleared before the request is sent. A login that fails
                // therefore leaves an empty token stored rather than the previous one.
                AppConfig.TOKEN = ""
                launchNet(
                    api.loginAsync(et_phone.text.toString(), etPwd.text.toString()),
                    object : NetCallBack<LoginBean>(dialog = dialog(getString(R.string.dialog_login_loading))) {
                        override fun onSuccess(result: LoginBean) {
                            // The session fields are stored before branching on is_shop; a closed
                            // shop (0) clears the token and flag again.
                            AppConfig.TOKEN = result.token
                            AppConfig.IM_TOKEN = result.shop_rongcloud_token
                            AppConfig.PHONE = result.mobile
                            AppConfig.IS_LOGIN = true
                            // The values -2, -1 and 3 all open AuthActivity with the returned
                            // mobile number, and 1 opens MainActivity. Any other value, for
                            // example 2, opens nothing but still reaches finish().
                            if(result.is_shop==-2){
                                AuthActivity.start(activity,result.mobile)
                            }else if(result.is_shop==-1){
                                AuthActivity.start(activity,result.mobile)
                            }else if(result.is_shop== 1){
                                //跳转主页面
                                startActivity<MainActivity>()
                            }else if(result.is_shop== 0){
                                // The return skips finish(), so the login screen stays open; the
                                // session is dropped again.
                                AppConfig.TOKEN = ""
                                // The login flag is reset together with the token, so both session
                                // values read as signed out again.
                                AppConfig.IS_LOGIN = false
                                Toast.makeText(this@LoginActivity, "店铺已被关闭，请联系管理员", Toast.LENGTH_SHORT).show()
                                return
                            }else if(result.is_shop== 3){
                                AuthActivity.start(activity,result.mobile)
                            }

                            // Reached for every is_shop value except 0. The login screen therefore
                            // closes even when is_shop matches none of the branches.
                            finish()
                        }
                    })
            }
        }
    }
}
