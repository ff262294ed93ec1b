/*
 * Declares Retrofit endpoints for password reset and change, shop login and registration, paged
 * user and promoter lists, and single-field profile edits. Each method posts a form-encoded body
 * and returns a Deferred holding a CommonData reply. The payload is a String for write actions, a
 * LoginBean for login and registration, or a Page of beans for lists. Calls that need a session
 * take a token defaulting to AppConfig.TOKEN, while forgotPwdAsync, loginAsync and registerAsync
 * send no token.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.LoginBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.bean.SpreadShopBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Unlike the other paths here, the path for forgotPwdAsync has no leading slash, so Retrofit
 * resolves it relative to the base URL's path rather than from the host root.
 */
interface UserApi {
    /*
     用户账号相关
    */
    @FormUrlEncoded
    @POST("api/login/forgetpwd")
    fun forgotPwdAsync(
        @Field("mobile") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/login/modifypwd")
    fun changePwdAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("oldpass") old_password: String,
        @Field("password") password: String,
        @Field("confirmpass") confirmpass: String
    ): Deferred<CommonData<String>>
    /*
     登录注册相关
    */
    @FormUrlEncoded
    @POST("/api/login/shopLogin")
    fun loginAsync(
        @Field("mobile") account: String,
        @Field("password") password: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<LoginBean>>
    /**
     * As in loginAsync, device is sent as "1" unless overridden. Every String field is non-null,
     * so each key is always present in the form.
     */
    @FormUrlEncoded
    @POST("/api/public/register")
    fun registerAsync(
        @Field("mobile") account: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("invite_code") invite_code: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<LoginBean>>

    /**
     * None of the filters here has a default, so callers must pass page, keyword and both ordering
     * fields. getAllianceUserAsync defaults them instead and adds shop_id, which defaults to -1.
     */
    @FormUrlEncoded
    @POST("/api/shopuser/getMyShopUser")
    fun getShopUserAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("keyword") keyword: String,
        @Field("order_field") order_field: String,
        @Field("order_sort") order_sort: String,
    ): Deferred<CommonData<Page<ShopUserBean>>>

    @FormUrlEncoded
    @POST("/api/shopuser/getAllianceUser")
    fun getAllianceUserAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("shop_id") shop_id : Int=-1,
        @Field("keyword") keyword: String = "",
        @Field("order_field") order_field: String = "",
        @Field("order_sort") order_sort: String= "",
    ): Deferred<CommonData<Page<ShopUserBean>>>
    /*
   修改资料
  */
    @FormUrlEncoded
    @POST("/api/user/setUserfield")
    fun updateLabelAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("uid") uid: Int,
        @Field("user_label") user_label: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/setUserfield")
    fun updateSexAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("uid") uid: Int,
        @Field("sex") sex: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/setUserfield")
    fun updateBirthdayAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("uid") uid: Int,
        @Field("birthday") birthday: String
    ): Deferred<CommonData<String>>


    /*
     推广员相关
  */
    @FormUrlEncoded
    @POST("/api/Statistics/spreadList")
    fun spreadListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("uid") uid : Int
    ): Deferred<CommonData<Page<ShopUserBean>>>

    /*
    营销管理
   */
    @FormUrlEncoded
    @POST("/api/Statistics/getUserList")
    fun getUserListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("goods_id") goods_id: Int,
        @Field("day") day: String = "",
        @Field("keyword") keyword: String,
        @Field("order_field") order_field: String,
        @Field("order_sort") order_sort: String,
    ): Deferred<CommonData<Page<ShopUserBean>>>

    /**
     * Pages through users for one seckill item by kill_id. It takes the same page and type fields
     * as getUserListAsync but none of its keyword or ordering fields.
     */
    @FormUrlEncoded
    @POST("/api/Statistics/seckill_browse")
    fun getSeckillUserListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("kill_id") kill_id: Int
    ): Deferred<CommonData<Page<ShopUserBean>>>

    /**
     * Returns pages of SpreadShopBean instead of ShopUserBean and needs only the token and a page
     * number.
     */
    @FormUrlEncoded
    @POST("/api/shop/spread_shop")
    fun spreadShopListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<SpreadShopBean>>>
}
