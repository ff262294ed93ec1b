/*
 * Lets a user change their password. Clicking the change button runs change(), which checks the
 * old, new and confirmation fields. Once they pass, it sends all three through UserApi using
 * launchNet. A successful response shows a toast and closes the screen.
 */
package com.sydenex.shop.main.ui.login

import android.widget.Button
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : BaseActivity() {

    // Built on first access and reused afterwards. The first access is the first change() call
    // that gets past every check.
    private val api: UserApi by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("修改密码", true)
    }

    override fun setListener() {
        findViewById<Button>(R.id.bt_change).setOnClickListener {
            change()
        }
    }

    private fun change() {
        // The three checkNotEmpty checks run in order and a null result ends the chain, so the later
        // checks and the request run only once all three fields pass.
        et_old_pwd.text.toString().checkNotEmpty("请输入原密码")
            ?.let { et_new_pwd.text.toString().checkNotEmpty("请输入新密码")
                ?.let { et_new2_pwd.text.toString().checkNotEmpty("请确认新密码")
                    ?.let {
                        // Only the new password's length is checked. With five characters, such as
                        // "abcde", the tip is shown and no request is sent. The return leaves
                        // change() itself, because let is inline.
                        if (et_new_pwd.text.toString().length < 6) {
                            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
                            return
                        }
                        // The two fields are compared exactly as typed, with no trimming. So
                        // "abc123" and "abc123 " count as different and block the request.
                        if (et_new_pwd.text.toString() != et_new2_pwd.text.toString()) {
                            ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
                            return
                        }
                        // the first parameter keeps its default value
                        launchNet(
                            api.changePwdAsync(
                                old_password = et_old_pwd.text.toString(),
                                password = et_new_pwd.text.toString(),
                                confirmpass = et_new2_pwd.text.toString()
                            ),
                            object : NetCallBack<String>(dialog = dialog("修改中")) {
                                // Only the success path is overridden here. Any other result is
                                // left to NetCallBack's own handling.
                                override fun onSuccess(result: String) {
                                    ToastUtils.showShort("修改成功")
                                    finish()
                                }
                            }
                        )
                    }
                }
            }
    }
}
