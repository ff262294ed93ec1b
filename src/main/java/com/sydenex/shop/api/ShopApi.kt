/*
 * Declares the shop back end's HTTP endpoints as a Retrofit interface, where each method sends one
 * form-encoded POST and returns a Deferred that completes with a CommonData-wrapped body. List
 * endpoints that take a page number return a Page of beans, and write endpoints mostly return a
 * String payload. Most methods default their token field to AppConfig.TOKEN, and several default
 * other fields from AppConfig or from fixed values, so callers usually pass only the fields that
 * change. Six methods post to the same updateShopInfo path, each sending the token plus one group
 * of shop fields, so one shop attribute group is changed per request.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.BrandBean
import com.sydenex.shop.main.bean.CashLogBean
import com.sydenex.shop.main.bean.ChangePhoneRecordsBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopCategoryBean
import com.sydenex.shop.main.bean.StatementBean
import com.sydenex.shop.main.bean.StatementDetailBean
import com.sydenex.shop.main.bean.WithdrawalRecordsBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShopApi {


    //用户通过公会提现接口
    @FormUrlEncoded
    @POST("/api/withdraw/addApply")
    fun withdrawAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("is_top") is_top: Int = AppConfig.TYPE,
        @Field("bank_id") bank_id:Int,
        @Field("money") money:String
    ):Deferred<CommonData<String>>

    //商家提现记录
    @FormUrlEncoded
    @POST("/api/withdraw/getCashList")
    fun withdrawRecordsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("is_top") is_top: Int = AppConfig.TYPE
    ):Deferred<CommonData<Page<WithdrawalRecordsBean>>>


    //获取商家信息
    @FormUrlEncoded
    @POST("api/shop/getShopInfo")
    fun getShopInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ):Deferred<CommonData<ShopBean>>

    //根据手机号获取商家信息
    @FormUrlEncoded
    @POST("api/shop/mobileShopInfo")
    fun getShopInfoByMobileAsync(
       @Field("mobile") mobile: String
    ):Deferred<CommonData<ShopBean>>


    //公会获取商家申请资金记录列表
    @FormUrlEncoded
    @POST("/api/shop/getShopStatementList")
    fun getStatementListAsync(@Field("token") token: String = AppConfig.TOKEN,
                         @Field("shop_id") shop_id: Int,
                         @Field("page") page: Int):Deferred<CommonData<Page<StatementBean>>>

    //商家申请资金详情
    @FormUrlEncoded
    @POST("/api/shop/getShopStatementInfo")
    fun getStatementInfoAsync(@Field("token") token: String = AppConfig.TOKEN,
                                   @Field("id") id: Int):Deferred<CommonData<StatementDetailBean>>




    //创建商家
    @FormUrlEncoded
    @POST("api/shop/createshop")
    fun createShopAsync(
        @Field("mobile") mobile: String,
        @Field("shop_avatar") shop_avatar: String,
        @Field("shop_name") shop_name: String,
        @Field("shop_type") shop_type: Int,
        @Field("contact") contact: String,
        @Field("province_id") province_id: String,
        @Field("city_id") city_id: String,
        @Field("area_id") area_id: String,
        @Field("address") address: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String,
        @Field("license_image") license_image: String,
        @Field("card_images") card_images: String,
        @Field("shop_images") shop_images: String,
        @Field("shop_photos") shop_photos: String,
        @Field("spread_uid") spread_uid: String,
        @Field("token") token: String = AppConfig.TOKEN
    ):Deferred<CommonData<ShopBean>>

    //获取工会分类
    @FormUrlEncoded
    @POST("/api/Unionshop/getUnionCategory")
    fun getUnionCategoryAsync(@Field("token") token: String = AppConfig.TOKEN):Deferred<CommonData<List<ShopCategoryBean>>>

    //获取工会门店
    @FormUrlEncoded
    @POST("/api/Unionshop/getUnionShop")
    fun nearbyShopsAsync(@Field("token") token: String = AppConfig.TOKEN,
                                  @Field("page") page: Int,
                                  @Field("keyword") keyword: String,
                                  @Field("is_recommend") is_recommend: Int = 0,
                                  @Field("lat") lat: Double = AppConfig.LAT,
                                  @Field("lng") lng: Double = AppConfig.LNG,
                                  @Field("category_id") cate_id: Int = -1):Deferred<CommonData<Page<ShopBean>>>



    //获取行业分类
    @POST("api/shop/getShopCategory")
    fun getShopCategoryAsync():Deferred<CommonData<List<ShopCategoryBean>>>

    //修改用户商店信息 - 商店地址
    @FormUrlEncoded
    @POST("api/shop/updateShopInfo")
    fun updateShopAddressAsync(@Field("token") token: String = AppConfig.TOKEN,
                               @Field("province_id") province_id:String,
                               @Field("city_id") city_id:String,
                               @Field("area_id") area_id: String
    ):Deferred<CommonData<String>>

    //修改用户商店信息 - 商店地址
    @FormUrlEncoded
    @POST("api/shop/updateShopInfo")
    fun updateShopAddress2Async(@Field("token") token: String = AppConfig.TOKEN,
                               @Field("address") address:String
    ):Deferred<CommonData<String>>


    //修改用户商店信息 - 商店头像
    @FormUrlEncoded
    @POST("api/shop/updateShopInfo")
    fun updateShopAvatarAsync(@Field("token") token: String = AppConfig.TOKEN,
                              @Field("shop_avatar") shop_avatar: String):Deferred<CommonData<String>>

    //修改用户商店信息 - 商店定位
    @FormUrlEncoded
    @POST("api/shop/updateShopInfo")
    fun updateShopLatAsync(@Field("token") token: String = AppConfig.TOKEN,
                              @Field("latitude") latitude: String,
                           @Field("longitude") longitude: String):Deferred<CommonData<String>>

    //修改用户商店信息 - 商店门头照
    @FormUrlEncoded
    @POST("api/shop/updateShopInfo")
    fun updateShopMtzAsync(@Field("token") token: String = AppConfig.TOKEN,
                           @Field("shop_images") shop_images: String):Deferred<CommonData<String>>

    //修改用户商店信息 - 商店店内环境照
    @FormUrlEncoded
    @POST("api/shop/updateShopInfo")
    fun updateShopDnzAsync(@Field("token") token: String = AppConfig.TOKEN,
                           @Field("shop_photos") shop_photos: String):Deferred<CommonData<String>>



    //获取品牌分类
    @FormUrlEncoded
    @POST("api/brands/getBrands")
    fun getBrandsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("category_id") category_id: Int
    ):Deferred<CommonData<List<BrandBean>>>

    //商家资金明细
    @FormUrlEncoded
    @POST("/api/shop/financial_log")
    fun cashLogsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page:Int,
        @Field("type") type:Int = -1,
        @Field("start_date") start_date:String = "",
        @Field("end_date") end_date:String = ""
    ):Deferred<CommonData<CashLogBean>>

    //修改手机号
    @FormUrlEncoded
    @POST("api/shop/changeMobile")
    fun changeMobileAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("new_mobile") new_mobile: String,
        @Field("code") code: String,
        @Field("change_reason") change_reason: String
    ):Deferred<CommonData<String>>

    //获取修改手机号记录
    @FormUrlEncoded
    @POST("api/shop/changeMobileRecord")
    fun changeMobileRecordAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ):Deferred<CommonData<List<ChangePhoneRecordsBean>>>

    //创建注册商家
    @FormUrlEncoded
    @POST("/api/public/shopRegister")
    fun shopRegisterAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("mobile") mobile: String,
        @Field("user_nickname") user_nickname: String
    ):Deferred<CommonData<String>>

    //商家线下扫码订单
    @FormUrlEncoded
    @POST("/api/order/shopAddOrder")
    fun shopAddOrderAsync(@Field("token") token:String = AppConfig.TOKEN,
                         @Field("uid") uid: Int,
                          @Field("money") money: String,
                          @Field("order_goods") order_goods: String):Deferred<CommonData<String>>

    //增加商家资金申请记录
    @FormUrlEncoded
    @POST("api/shop/addShopMoney")
    fun addShopMoneyAsync(@Field("mobile") mobile: String):Deferred<CommonData<ShopBean>>

}
