package com.sydenex.shop.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.sydenex.shop.AppConfig
import com.sydenex.shop.Device
import com.sydenex.shop.Device.answer
import com.sydenex.shop.R
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.ui.UserAgreementActivity
import com.sydenex.shop.main.ui.login.AuthActivity
import com.sydenex.shop.main.ui.login.LoginActivity
import com.sydenex.shop.main.ui.login.SplashActivity
import com.sydenex.shop.main.ui.login.WebActivity
import backend.int
import backend.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI
import java.net.URL
import java.nio.file.Files

/** Agreement pages, register, reset the password, certify the shop, log out, password and phone. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before
    fun device() = Device.fresh()

    @Test
    fun theAgreementPagesOpenFromTheLaunchDialogAndTheLoginScreenAndAreServed() {
        Device.start(SplashActivity::class.java)
        // The launch dialog's text holds the two agreement links as ClickableSpans, user agreement
        // first and privacy policy second.
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.content).text as Spanned
        val spans = content.getSpans(0, content.length, ClickableSpan::class.java)
        spans[0].onClick(View(Device.app))
        assertAgreement("用户协议", "https://www.storefront.example/shopyixie.html")
        spans[1].onClick(View(Device.app))
        assertAgreement("隐私政策", "https://www.storefront.example/shopyinsi.html")

        val login = Device.start(LoginActivity::class.java)
        Device.tap(root(login), "《用户协议》")
        assertAgreement("用户协议", "https://www.example-shop.example/shopyixie.html")
    }

    @Test
    fun registerWithTheSmsCodeThatWasSentThenCertifyTheShop() {
        Device.tap(root(launch()), "注册账号")
        val register = Device.next()
        register.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        // This number has no account, as the check after the refused attempt confirms, so a
        // successful registration creates one.
        type(register, R.id.et_phone to "13900000009", R.id.etPwd to "abc123")
        Device.tap(root(register), "获取验证码")
        Device.until("the code") { Device.toast() == Device.app.getString(R.string.send_success) }
        val code = Backend.store.find("sms_codes", "mobile" to "13900000009").single().str("code")
        // The wrong code is derived from the sent one, so it always differs from it.
        type(register, R.id.etCode to if (code == "000000") "000001" else "000000")
        Device.tap(root(register), "注册")
        Device.until("the refusal") { Device.toast() == "验证码错误" }
        assertTrue(Backend.store.find("accounts", "mobile" to "13900000009").isEmpty())
        // A refused registration stores no account and opens no screen.
        assertNull(shadowOf(Device.app).peekNextStartedActivity())

        type(register, R.id.etCode to code)
        Device.tap(root(register), "注册")
        Device.until("the certification") { shadowOf(Device.app).peekNextStartedActivity() != null }
        val auth = Device.next() as AuthActivity
        assertEquals("13900000009", auth.intent.getStringExtra("phone"))
        assertEquals(AppConfig.TOKEN, Backend.store.find("accounts", "mobile" to "13900000009").single().str("token"))
    }

    @Test
    fun resetAForgottenPasswordWithAnSmsCode() {
        Device.tap(root(launch()), "忘记密码")
        val forgot = Device.next()
        // The five-character password is checked on the device, so its toast is there right after
        // the tap, with no wait for the backend.
        type(forgot, R.id.et_phone to "13800000002", R.id.etPwd to "12345")
        Device.tap(root(forgot), "获取验证码")
        Device.until("the code") { Device.toast() == Device.app.getString(R.string.send_success) }
        type(forgot, R.id.etCode to Backend.store.find("sms_codes", "mobile" to "13800000002").single().str("code"))
        Device.tap(root(forgot), "确定")
        assertEquals(Device.app.getString(R.string.tips_pwd_min_6), Device.toast())

        type(forgot, R.id.etPwd to "newpass8")
        Device.tap(root(forgot), "确定")
        Device.until("the change") { forgot.isFinishing }
        assertEquals(Device.app.getString(R.string.change_success), Device.toast())
        // Account id 2 is the account for 13800000002 here.
        assertEquals("newpass8", Backend.store.byId("accounts", 2).str("password"))
    }

    @Test
    fun certifyTheShopWithPicturesRegionAndLocationThenWaitForTheReview() {
        // The map screen returns this position, and tv_lat later shows it as latitude and
        // longitude joined by a full-width comma.
        System.setProperty("amap.location", "30.2741,120.1551")
        picture()
        shadowOf(Device.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val auth = logIn(launch(), "13800000008") as AuthActivity
        // The fee shows once the settings have loaded. At ¥0.00 this submission goes through
        // without the payment step seen in the refused-shop test.
        Device.until("the fee") { auth.findViewById<TextView>(R.id.tv_money).text == "入驻金额：¥0.00" }
        Device.tap(root(auth), "《店铺入驻协议》")
        assertTrue(Device.next().let { it is WebActivity && it.intent.getStringExtra("content")!!.contains("入驻") })

        // Submitting with nothing filled is refused at the shop picture, the first missing field.
        Device.tap(root(auth), "提交审核")
        assertEquals("请上传店铺头像", Device.toast())
        // Each picture tile opens the picker, whose result comes back through answer(). The upload
        // runs under a dialog, awaited until it closes.
        for (id in listOf(R.id.img_shop, R.id.img_yyzz, R.id.img_sfz, R.id.img_mtzp, R.id.img_dnz)) {
            Device.click(auth.findViewById(id))
            answer(auth)
            Device.until("the upload") { !Device.dialog().isShowing }
        }
        type(auth, R.id.et_shop_name to "巷口花店", R.id.et_name to "李花", R.id.et_address2 to "长安街1号")
        Device.click(auth.findViewById(R.id.tv_shop_type))
        Device.tap(Device.dialog().window!!.decorView, "鲜花绿植")
        Device.click(auth.findViewById(R.id.tv_address))
        // The region dialog is confirmed as it opens; the store check below shows the choice as
        // 北京市, 东城区.
        Device.click((Device.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        Device.click(auth.findViewById(R.id.tv_lat))
        answer(auth) { map -> Device.idle(); Device.click(map.findViewById(R.id.bt_save)) }
        assertEquals("30.2741，120.1551", auth.findViewById<TextView>(R.id.tv_lat).text.toString())
        Device.tap(root(auth), "提交审核")
        assertEquals("请先同意用户隐私协议", Device.toast())
        auth.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        Device.tap(root(auth), "提交审核")
        Device.until("the submission") { auth.isFinishing }
        assertEquals("提交成功，等待审核", Device.toast())

        val shop = Backend.store.find("shops", "uid" to 8).single()
        // status -1 is the pending state that the login screen later shows as 审核中.
        assertEquals(listOf("-1", "巷口花店", "鲜花绿植", "北京市", "东城区", "30.2741", "0"),
            listOf("status", "shop_name", "shop_type_txt", "province_text", "area_text", "latitude", "spread_uid").map { shop.str(it) })
        assertTrue(Backend.store.files.containsKey(URI(shop.str("license_image")).path.removePrefix("/")))
        // After submitting, the login screen comes next; logging in again shows the commit button
        // disabled and reading 审核中.
        val again = logIn(Device.next() as LoginActivity, "13800000008")
        Device.until("the pending shop") { again.findViewById<TextView>(R.id.bt_commit).text == "审核中" }
        assertFalse(again.findViewById<View>(R.id.bt_commit).isEnabled)
    }

    @Test
    fun aRefusedShopShowsWhyAndIsResubmittedOnceTheFeeIsPaid() {
        Device.signedIn()
        val shop = Backend.store.byId("shops", 1)
        // Status 3 with a reason makes a refused shop, and an entry fee of 99.00 makes
        // resubmission go through payment.
        shop.addProperty("status", 3)
        shop.addProperty("reason", "营业执照模糊")
        Backend.store.config.addProperty("shop_entryfee", "99.00")
        picture()
        // the saved session opens the certification at launch; a picture is picked before its settings have come
        val auth = launch { synchronized(Backend) { Device.next().also { Device.click(it.findViewById(R.id.img_shop)); answer(it) } } }
        Device.until("the refusal") { auth.findViewById<TextView>(R.id.tv_refuse_reason).text == "营业执照模糊" }
        Device.tap(root(auth), "重新提交")
        Device.until("the payment choice") { Device.find(Device.dialog().window!!.decorView, "支付宝") != null }
        Device.tap(Device.dialog().window!!.decorView, "支付宝")
        // Before is_pay is set to 1, paying with 支付宝 ends in 支付失败 and the shop stays refused.
        Device.until("the unpaid answer") { Device.toast() == "支付失败" }
        assertEquals(3, shop.int("status"))

        // With is_pay 1, 重新提交 finishes the screen with no payment choice, and the status goes back
        // to -1.
        Backend.store.byId("accounts", 1).addProperty("is_pay", 1)
        Device.tap(root(auth), "重新提交")
        Device.until("the resubmission") { auth.isFinishing }
        assertEquals(-1, shop.int("status"))
    }

    @Test
    fun logOutFromTheMerchantCentreAndTheNextLaunchAsksToLogIn() {
        val main = Device.home()
        Device.tab(main, "商户中心")
        Device.tap(root(main), "退出登录")
        Device.tap(Device.dialog().window!!.decorView, "确定")
        assertTrue(Device.next() is LoginActivity)
        // Logging out clears the kept token, so the next launch stops at the login screen.
        assertEquals("", AppConfig.TOKEN)
        assertTrue(launch() is LoginActivity)
    }

    @Test
    fun changeThePasswordWithTheOldOne() {
        val change = mine("修改密码")
        // Mismatched new passwords are caught on the device, with no wait. Only once they match
        // does the wrong old password reach the backend, which refuses it.
        type(change, R.id.et_old_pwd to "654321", R.id.et_new_pwd to "abcdef", R.id.et_new2_pwd to "abcdeg")
        Device.tap(root(change), "确认修改")
        assertEquals(Device.app.getString(R.string.tips_two_pwd_diff), Device.toast())
        type(change, R.id.et_new2_pwd to "abcdef")
        Device.tap(root(change), "确认修改")
        Device.until("the refusal") { Device.toast() == "原密码错误" }
        type(change, R.id.et_old_pwd to "123456")
        Device.tap(root(change), "确认修改")
        Device.until("the change") { change.isFinishing }
        assertEquals("abcdef", Backend.store.byId("accounts", 1).str("password"))
    }

    @Test
    fun askToChangeTheBoundPhoneWithACodeAndAReason() {
        val change = mine("更换手机号")
        assertEquals("13800000001", change.findViewById<TextView>(R.id.tv_old_phone).text.toString())
        // The form wants a reason first. The backend then refuses 13800000002 as already
        // registered.
        type(change, R.id.et_phone to "13800000002", R.id.etCode to "000000")
        Device.tap(root(change), "提交")
        assertEquals("请输入修改原因", Device.toast())
        type(change, R.id.et_reason to "换号")
        Device.tap(root(change), "提交")
        Device.until("the refusal") { Device.toast() == "该手机号已被注册" }

        type(change, R.id.et_phone to "13900000001")
        Device.tap(root(change), "获取验证码")
        Device.until("the code") { Device.toast() == Device.app.getString(R.string.send_success) }
        type(change, R.id.etCode to Backend.store.find("sms_codes", "mobile" to "13900000001").single().str("code"))
        Device.tap(root(change), "提交")
        Device.until("the request") { change.isFinishing }
        assertEquals("提交成功", Device.toast())
        // The history test shows an older request for this number, so the newest by id is the one
        // just made.
        val asked = Backend.store.find("change_mobiles", "new_mobile" to "13900000001").maxByOrNull { it.int("id") }!!
        // A new request stores the old number and the reason, with status 0.
        assertEquals(listOf("13800000001", "换号", "0"), listOf("old_moblie", "change_reason", "status").map { asked.str(it) })
    }

    @Test
    fun theRequestsToChangeThePhoneAreListedWithTheirStatus() {
        val change = mine("更换手机号")
        Device.tap(root(change), "修改记录")
        val history = Device.next()
        Device.until("the requests") { Device.find(root(history), "已拒绝") != null }
        val texts = Device.texts(root(history))
        assertTrue(texts.toString(), texts.containsAll(listOf("13900000001", "已拒绝", "新手机号实名信息与店主不符", "已通过")))
        // The refused request is listed above the approved one.
        assertTrue(texts.indexOf("已拒绝") < texts.indexOf("已通过"))
    }

    @Test
    fun anSmsCodeServesOnlyItsOwnNumberOnceAndWhileFresh() {
        val sms = { mobile: String -> post("api/public/sendsms", "mobile=$mobile") }
        // A ten-digit number is refused as malformed.
        assertTrue(sms("1380000000").contains("手机号格式不正确"))
        sms("13800000003")
        sms("13800000004")
        val code = Backend.store.find("sms_codes", "mobile" to "13800000003").single().str("code")
        // A code is bound to its number. The code sent to …03 fails for …04, works once for …03,
        // and then fails, so using a code spends it.
        val reset = { mobile: String -> post("api/login/forgetpwd", "mobile=$mobile&code=$code&password=secret9") }
        assertTrue(reset("13800000004").contains("验证码错误"))
        assertTrue(reset("13800000003").contains("\"code\":200"))
        assertTrue(reset("13800000003").contains("验证码错误"))
        sms("13800000005")
        // Backdating create_time makes the code too old, so it fails though never used. Account 5
        // then still has the seed password 123456.
        Backend.store.find("sms_codes", "mobile" to "13800000005").single().addProperty("create_time", "2000-01-01 00:00:00")
        val old = Backend.store.find("sms_codes", "mobile" to "13800000005").single().str("code")
        assertTrue(post("api/login/forgetpwd", "mobile=13800000005&code=$old&password=secret9").contains("验证码错误"))
        assertEquals("123456", Backend.store.byId("accounts", 5).str("password"))
    }

    /** The app launched with the agreement accepted earlier: the login screen, or with a session the screen it opens. */
    private fun launch(open: () -> Activity = Device::next): Activity {
        // first=1 marks the agreement as accepted, so the splash screen skips its dialog.
        Device.app.getSharedPreferences("first", Context.MODE_PRIVATE).edit().putString("first", "1").commit()
        Device.start(SplashActivity::class.java)
        // The clock moves on 2100 ms, then the looper runs until the splash screen has started the
        // next screen.
        Device.idle(2100)
        Device.until("the next screen") { shadowOf(Device.app).peekNextStartedActivity() != null }
        return open()
    }

    /** The picker's folder holds one picture; the camera and storage are granted. */
    private fun picture() {
        val picked = Files.createTempDirectory("pick").toFile()
        File(picked, "shop.png").writeBytes(javaClass.getResource("/www/files/front.png")!!.readBytes())
        // The picker's folder is set to this temporary folder, whose one picture is copied from
        // the test resources.
        System.setProperty("matisse.pick.dir", picked.path)
        shadowOf(Device.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Logs in on the login screen with the seed's password; gives the screen that opens. */
    private fun logIn(login: Activity, mobile: String): Activity {
        type(login, R.id.et_phone to mobile, R.id.etPwd to "123456")
        login.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        Device.tap(root(login), "登录")
        // The tap may finish before the backend answers, so the started screen is awaited.
        Device.until("the next screen") { shadowOf(Device.app).peekNextStartedActivity() != null }
        return Device.next()
    }

    /** Opens a row of the merchant centre. */
    private fun mine(row: String): Activity {
        val main: MainActivity = Device.home()
        Device.tab(main, "商户中心")
        Device.tap(root(main), row)
        return Device.next()
    }


    /** The agreement screen shows the page at the URL; the stand-in serves that page's path. */
    private fun assertAgreement(title: String, url: String) {
        val page = Device.next() as UserAgreementActivity
        assertEquals(title, page.intent.getStringExtra("title"))
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(URL(Backend.url + URI(url).path.removePrefix("/")).readText().contains("<title>$title</title>"))
    }

    private fun type(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    private fun root(screen: Activity) = screen.window.decorView

    private fun post(path: String, form: String): String {
        val connection = URL(Backend.url + path).openConnection()
        connection.doOutput = true
        connection.getOutputStream().use { it.write(form.toByteArray()) }
        return connection.getInputStream().reader().readText()
    }
}
