/*
 * Drives the launch and login screens under Robolectric: each test starts from Device.fresh(),
 * opens an activity through Device, clicks its views and checks the dialog, the toasts and the
 * activity started next. The agreement test cancels once, then relaunches and confirms. The login
 * test walks the refusals in the order the screen checks them, then tries a wrong password and a
 * right one.
 */
package com.sydenex.shop.jobs

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.sydenex.shop.Device
import com.sydenex.shop.R
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.ui.login.LoginActivity
import com.sydenex.shop.main.ui.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Launch with the agreement and the saved session; log in. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * Runs before each test, so every test begins from Device.fresh() and not from what an earlier
     * test left behind.
     */
    @Before
    fun device() = Device.fresh()

    @Test
    fun firstLaunchAsksForTheAgreementUntilConfirmedThenShowsLogin() {
        val cancelled = Device.start(SplashActivity::class.java)
        // Cancelling the agreement must finish the splash screen. The relaunch below shows the
        // dialog again, so the refusal is not kept.
        Device.click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_btn))
        assertTrue(cancelled.isFinishing)

        val splash = Device.start(SplashActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The agreement is recognised by the policy title among all the texts in the dialog's view
        // tree.
        assertTrue(Device.texts(dialog.window!!.decorView).joinToString().contains("《隐私政策》"))
        Device.click(dialog.findViewById<View>(R.id.confirm_btn))
        // Lets 2100 ms pass before waiting, so that a delayed start of the next screen can happen.
        Device.idle(2100)
        Device.until("the login screen") { shadowOf(Device.app).peekNextStartedActivity() != null }
        assertTrue(Device.next() is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLaterLaunchWithTheSavedSessionReachesTheMainScreenWithItsFiveTabs() {
        val main = Device.home()
        val texts = Device.texts(main.window.decorView)
        for (tab in listOf("经营分析", "店铺管理", "用户管理", "消息", "商户中心")) assertTrue(tab, tab in texts)
    }

    @Test
    fun logInWithThePhoneAndPasswordOrSeeWhyNot() {
        val login = Device.start(LoginActivity::class.java)
        val phone = login.findViewById<EditText>(R.id.et_phone)
        val password = login.findViewById<EditText>(R.id.etPwd)
        // The agreement box is ticked first, so the toasts below come only from the phone and
        // password checks.
        login.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        val submit = login.findViewById<View>(R.id.tvLogin)

        // With both fields empty, the phone is refused first. Once a phone is set, the empty
        // password is refused.
        Device.click(submit)
        assertEquals("请输入手机号", Device.toast())
        phone.setText("13800000001")
        Device.click(submit)
        assertEquals("请输入密码", Device.toast())

        password.setText("654321")
        Device.click(submit)
        // A wrong password brings a toast and starts no activity, which the null peek confirms.
        Device.until("the refusal") { Device.toast() == "密码错误" }
        assertNull(shadowOf(Device.app).peekNextStartedActivity())

        password.setText("123456")
        Device.click(submit)
        Device.until("the main screen") { shadowOf(Device.app).peekNextStartedActivity() != null }
        assertTrue(Device.next() is MainActivity)
        assertTrue(login.isFinishing)
    }
}
