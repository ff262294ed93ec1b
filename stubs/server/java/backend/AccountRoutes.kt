/*
 * The backend stand-in's account routes (see Backend.kt): SMS codes, register, password reset and
 * change, shop certification (categories, entry fee, createshop) and phone-change requests.
 * The SMS gateway is not reached: sendsms keeps the code in the table sms_codes (mobile, code,
 * create_time; valid 10 minutes, used once) and prints it to stdout.
 */
package backend

import com.sydenex.shop.main.bean.ChangePhoneRecordsBean
import com.sydenex.shop.main.bean.LoginBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopCategoryBean
import com.sydenex.shop.main.bean.SmsBean
import java.time.LocalDateTime
import java.util.UUID
import kotlin.random.Random

/** Consumes the latest code sent to the mobile; fails when it is not the one given or is older than 10 minutes. */
private fun Call.checkCode(mobile: String) {
    val sent = store.find("sms_codes", "mobile" to mobile).lastOrNull()
    if (str("code").isEmpty() || sent == null || sent.str("code") != str("code") ||
        time(sent.str("create_time"))!!.isBefore(LocalDateTime.now().minusMinutes(10))) throw Fail(400, "验证码错误")
    store.table("sms_codes").remove(sent)
}

private fun checkPassword(password: String) {
    if (password.length < 6) throw Fail(400, "密码长度不能少于6位")
}

private fun Call.accountOf(mobile: String) = store.find("accounts", "mobile" to mobile).firstOrNull()

private fun region(c: Call, id: String) = c.store.find("regions", "id" to id).firstOrNull() ?: throw Fail(400, "请选择店铺地址")

private val PHONE_STATUS = mapOf(0 to "待审核", 1 to "已通过", 2 to "已拒绝")

val accountRoutes: Map<String, Handler> = mapOf(
    "/api/public/sendsms" to { c ->
        val mobile = c.str("mobile")
        if (!mobile.matches(Regex("1\\d{10}"))) throw Fail(400, "手机号格式不正确")
        val code = String.format("%06d", Random.nextInt(1_000_000))
        c.store.create("sms_codes", obj("mobile" to mobile, "code" to code))
        println("SMS to $mobile: code $code")
        bean(SmsBean::class.java, null)
    },
    "/api/public/register" to { c ->
        c.checkCode(c.str("mobile"))
        if (c.accountOf(c.str("mobile")) != null) throw Fail(400, "该手机号已注册")
        checkPassword(c.str("password"))
        val account = c.store.create("accounts", obj(
            "mobile" to c.str("mobile"), "password" to c.str("password"),
            "token" to UUID.randomUUID().toString().replace("-", ""), "shop_rongcloud_token" to "rc-token-" + c.str("mobile")
        ))
        bean(LoginBean::class.java, obj(
            "token" to account.str("token"), "mobile" to account.str("mobile"),
            "shop_rongcloud_token" to account.str("shop_rongcloud_token"), "is_shop" to -2
        ))
    },
    "/api/login/forgetpwd" to { c ->
        val account = c.accountOf(c.str("mobile")) ?: throw Fail(400, "该手机号未注册")
        c.checkCode(c.str("mobile"))
        checkPassword(c.str("password"))
        account.addProperty("password", c.str("password"))
        ""
    },
    "/api/login/modifypwd" to { c ->
        val account = c.account()
        if (account.str("password") != c.str("oldpass")) throw Fail(400, "原密码错误")
        if (c.str("password") != c.str("confirmpass")) throw Fail(400, "两次密码不一致")
        checkPassword(c.str("password"))
        account.addProperty("password", c.str("password"))
        ""
    },
    "/api/shop/getShopCategory" to { c -> c.store.table("shop_categories").map { bean(ShopCategoryBean::class.java, it) } },
    // the fee is the platform's shop_entryfee; type 1 when nothing is owed (none, or paid already)
    "/api/shop/addShopMoney" to { c ->
        val account = c.accountOf(c.str("mobile")) ?: throw Fail(400, "该手机号未注册")
        val fee = c.store.config.num("shop_entryfee")
        if (account.str("pay_sn").isEmpty()) account.addProperty("pay_sn", "RZ" + System.currentTimeMillis())
        val free = fee <= 0 || account.bool("is_pay")
        bean(ShopBean::class.java, obj("type" to if (free) 1 else 0, "pay_money" to fee, "pay_sn" to account.str("pay_sn")))
    },
    // a new shop, or a refused one resubmitted, waits for review (status -1)
    "/api/shop/createshop" to { c ->
        val account = c.account()
        if (account.str("mobile") != c.str("mobile")) throw Fail(403, "手机号与登录账号不符")
        val old = c.store.shopOf(account)
        if (old != null && old.int("status") != 3) throw Fail(400, "店铺已提交，请勿重复提交")
        val category = c.store.find("shop_categories", "id" to c.str("shop_type")).firstOrNull() ?: throw Fail(400, "请选择店铺类型")
        val (province, city, area) = listOf("province_id", "city_id", "area_id").map { region(c, c.str(it)) }
        if (c.str("latitude").toDoubleOrNull() == null || c.str("longitude").toDoubleOrNull() == null) throw Fail(400, "请选择经纬度")
        val shop = old ?: c.store.create("shops", obj("uid" to account.int("id"), "recommend_rate" to category.str("rate")))
        c.store.update(shop, c, "mobile", "shop_avatar", "shop_name", "shop_type", "contact", "province_id", "city_id", "area_id",
            "address", "longitude", "latitude", "license_image", "card_images", "shop_images", "shop_photos")
        listOf("shop_type_txt" to category, "category_name" to category, "province_text" to province, "city_text" to city,
            "area_text" to area).forEach { (name, record) -> shop.addProperty(name, record.str("name")) }
        shop.addProperty("status", -1)
        shop.addProperty("reason", "")
        shop.addProperty("update_time", now())
        shop.addProperty("spread_uid", c.str("spread_uid").toIntOrNull() ?: 0)
        shop.addProperty("entry_fee", money(c.store.config.num("shop_entryfee")))
        bean(ShopBean::class.java, shop)
    },
    "/api/shop/changeMobile" to { c ->
        val account = c.account()
        val mobile = c.str("new_mobile")
        if (mobile == account.str("mobile")) throw Fail(400, "新手机号不能与原手机号相同")
        if (c.accountOf(mobile) != null) throw Fail(400, "该手机号已被注册")
        c.checkCode(mobile)
        c.store.create("change_mobiles", obj(
            "shop_id" to (c.store.shopOf(account)?.int("id") ?: 0), "uid" to account.int("id"), "old_moblie" to account.str("mobile"),
            "new_mobile" to mobile, "change_reason" to c.str("change_reason"), "status" to 0, "update_time" to now()
        ))
        ""
    },
    "/api/shop/changeMobileRecord" to { c ->
        c.store.find("change_mobiles", "uid" to c.account().int("id")).newest().map {
            it.addProperty("status_txt", PHONE_STATUS[it.int("status")])
            bean(ChangePhoneRecordsBean::class.java, it)
        }
    },
)
