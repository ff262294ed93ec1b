/*
 * Holds one set of configuration values as an immutable record; every property is a non-null
 * String except is_rongyun, which is an Int, and none has a default, so each constructor call must
 * pass all of them.
 */
package com.sydenex.shop.main.bean

/**
 * Because this is a data class, equals, hashCode, toString and copy are built from all thirty-two
 * constructor properties, and toString prints every value.
 */
data class ConfigBean(
    val privacy_xieyi: String,
    val renewal_amount: String,
    val ruzhu_xieyi: String,
    val shop_entryfee: String,
    val site_name: String,
    val cash_fee: String,
    val user_cash_explain: String,
    val alipay_private_key: String,
    val user_alipay_app_id: String,
    val shop_alipay_app_id: String,
    val user_wx_appid: String,
    val shop_logo: String,
    val shareposter_url: String,
    val shop_wx_appid: String,
    val xuqian_explain: String,
    val desc_url: String,
    val user_wx_appsecret: String,
    val shop_wx_appsecret: String,
    val kefuqrcode_img: String,
    val wx_key: String,
    val wx_mchid: String,
    val wxpay_notify: String,
    val alipay_notify: String,
    val qq_appid: String,
    val is_rongyun: Int,
    val qq_appkey: String,
    val union_explain: String,
    val shop_cash_explain: String,
    val qn_type: String,
    val qiniu_token: String,
    val qiniu_domain: String,
    val union_agreement: String
)
