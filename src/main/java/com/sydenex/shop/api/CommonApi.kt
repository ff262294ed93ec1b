/*
 * Declares the shop client's server calls for adverts, activities, bank cards, brands, notices and
 * union shops as a Retrofit interface, where each method maps to one POST path and its arguments
 * become form fields. Retrofit builds the implementation at runtime. Calling a method starts the
 * request and returns a Deferred, which the caller awaits inside a coroutine to get a CommonData
 * wrapper around the decoded body. Every call except getConfigAsync and sendsmsAsync sends a token
 * field first, defaulting to AppConfig.TOKEN, which Kotlin reads anew on each call. So a request
 * carries whatever value the token held at that moment. No state is kept here, and any order
 * between calls is left to the caller.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.bean.BankBean
import com.sydenex.shop.main.bean.BrandBean
import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.RCUserBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopMessageBean
import com.sydenex.shop.main.bean.SmsBean

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Methods return Deferred rather than Call, so the Retrofit instance that creates this interface
 * needs a call adapter that produces Deferred values. Because token is the first parameter and has
 * a default, callers can skip it only by naming the remaining arguments. For example,
 * getAdvertAsync(page = 1, status = 0) compiles, while getAdvertAsync(1, 0) would try to bind 1 to
 * token.
 */
interface CommonApi {

    /**
     * 申请广告
     */
    @FormUrlEncoded
    @POST("/api/Advert/addAdvert")
    fun addAdvertAsync(@Field("token") token: String = AppConfig.TOKEN,
                       @Field("name") name: String,
                       @Field("position") position: Int,
                       @Field("images_url") images_url: String,
                       @Field("type") type: Int,
                       @Field("type_id") type_id: Int,
                       @Field("start_date") start_date: String,
                       @Field("end_date") end_date: String): Deferred<CommonData<AdBean>>
    /**
     *添加活动
     */
    @FormUrlEncoded
    @POST("/api/Article/addArticle")
    fun addArticleAsync(@Field("token") token: String = AppConfig.TOKEN,
                        @Field("title") titile: String,
                        @Field("image_url") image_url: String,
                        @Field("content") content: String
    ): Deferred<CommonData<String>>

    /**
     * 新增银行卡
     */
    @FormUrlEncoded
    @POST("/api/Bankcard/addBank")
    fun addBankAsync(@Field("token") token: String = AppConfig.TOKEN,
                     @Field("bank_name") bank_name: String,
                     @Field("card_no") card_no: String,
                     @Field("name") name: String): Deferred<CommonData<String>>

    /**
     *添加品牌
     */
    @FormUrlEncoded
    @POST("/api/brands/addBrands")
    fun addBrandsAsync(@Field("token") token: String = AppConfig.TOKEN,
                       @Field("name") name: String,
                       @Field("pic") pic: String
    ): Deferred<CommonData<String>>


    /**
     * Sends content with type and type_id as plain integers, which Retrofit writes as decimal text
     * in the form body, for example content=hi&type=2&type_id=15 after the token.
     */
    @FormUrlEncoded
    @POST("/api/Newsmessage/add")
    fun addNoticeAsync(@Field("token") token: String = AppConfig.TOKEN,
                       @Field("content") content: String,
                       @Field("type") type: Int,
                       @Field("type_id") type_id: Int
    ): Deferred<CommonData<String>>


    /**
     * Posts only the token and the id, and the reply's data is decoded with AdBean as its type.
     */
    @FormUrlEncoded
    @POST("/api/unionShop/addRenewalMoney")
    fun addRenewalMoneyAsync(@Field("token") token: String = AppConfig.TOKEN,
                             @Field("id") id: Int
    ): Deferred<CommonData<AdBean>>


    /**
     * Both rates go as Strings, not numbers, so the form carries exactly the text the caller
     * passes. A value of "5.50" stays "5.50" with no float formatting or rounding applied on the
     * way.
     */
    @FormUrlEncoded
    @POST("/api/Unionshop/addUnion")
    fun addUnionAsync(@Field("token") token: String = AppConfig.TOKEN,
                      @Field("other_shop_id") other_shop_id: Int,
                      @Field("my_rate") my_rate: String,
                      @Field("other_rate") other_rate: String
    ): Deferred<CommonData<String>>

    /**
     * 获取活动详情
     */
    @FormUrlEncoded
    @POST("/api/Article/articleDetail")
    fun articleDetailAsync(@Field("token") token: String = AppConfig.TOKEN,
                           @Field("is_shop") is_shop: Int = 1,
                           @Field("id") id: Int
    ): Deferred<CommonData<ArticleBean>>

    /**
     * 获取活动列表
     */
    @FormUrlEncoded
    @POST("/api/Article/myArticleList")
    fun articleListAsync(@Field("token") token: String = AppConfig.TOKEN,
                         @Field("page") page: Int
    ): Deferred<CommonData<Page<ArticleBean>>>

    /**
     * 删除活动
     */
    @FormUrlEncoded
    @POST("/api/Article/delActivity")
    fun delArticleAsync(@Field("token") token: String = AppConfig.TOKEN,
                        @Field("id") id: Int): Deferred<CommonData<String>>

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("/api/Bankcard/deleteBank")
    fun delBankAsync(@Field("token") token: String = AppConfig.TOKEN,
                     @Field("id") id: Int): Deferred<CommonData<String>>

    /**
     *删除品牌
     */
    @FormUrlEncoded
    @POST("/api/brands/delBrands")
    fun delBrandsAsync(@Field("token") token: String = AppConfig.TOKEN,
                       @Field("id") id: Int): Deferred<CommonData<String>>

    /**
     * Posts only the token and the id, with the same path prefix as addNoticeAsync. The reply's
     * data is decoded as a String.
     */
    @FormUrlEncoded
    @POST("/api/Newsmessage/delNewsMessage")
    fun delNoticeAsync(@Field("token") token: String = AppConfig.TOKEN,
                       @Field("id") id: Int): Deferred<CommonData<String>>

    /**
     * 删除广告
     */
    @FormUrlEncoded
    @POST("/api/advert/deleteAdvert")
    fun deleteAdvertAsync(@Field("token") token: String = AppConfig.TOKEN,
                          @Field("id") id: Int): Deferred<CommonData<String>>

    /**
     * 修改活动
     */
    @FormUrlEncoded
    @POST("/api/Article/editArticle")
    fun editArticleAsync(@Field("token") token: String = AppConfig.TOKEN,
                         @Field("id") id:Int,
                         @Field("title") title: String,
                         @Field("image_url") image_url: String,
                         @Field("content") content: String
    ): Deferred<CommonData<String>>


    /**
     * Returns a Page of AdBean for the given page and status. Both are required since neither has
     * a default, so every caller must choose a status value explicitly.
     */
    @FormUrlEncoded
    @POST("/api/Advert/getMyAdvert")
    fun getAdvertAsync(@Field("token") token: String = AppConfig.TOKEN,
                       @Field("page") page: Int,
                       @Field("status") status: Int
    ): Deferred<CommonData<Page<AdBean>>>

    /**
     * 获取银行卡列表
     */
    @FormUrlEncoded
    @POST("/api/Bankcard/getBankList")
    fun getBankListAsync(@Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<BankBean>>>



    /**
     *获取初始配置
     */
    @POST("/api/Public/getconfig")
    fun getConfigAsync(): Deferred<CommonData<ConfigBean>>

    /**
     *获取我的品牌
     */
    @FormUrlEncoded
    @POST("/api/brands/getMyBrands")
    fun getMyBrandsAsync(@Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<BrandBean>>>


    /**
     * Paged like getAdvertAsync, but with no status filter, and the reply's data is decoded as a
     * Page of ShopBean.
     */
    @FormUrlEncoded
    @POST("/api/Unionshop/getMyUnionShop")
    fun getMyUnionShopAsync(@Field("token") token: String = AppConfig.TOKEN,
                            @Field("page") page: Int): Deferred<CommonData<Page<ShopBean>>>


    /**
     * Unlike the other list calls, it sends no page field and decodes the reply as a plain List
     * rather than a Page.
     */
    @FormUrlEncoded
    @POST("/api/Newsmessage/getMyNewsMessage")
    fun getNoticeAsync(@Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<ShopMessageBean>>>

    /**
     * The id here is a String, unlike the Int ids used by every other call in this interface, so
     * callers pass the identifier text unchanged.
     */
    @FormUrlEncoded
    @POST("/api/user/getUserName")
    fun getRCUserInfoAsync(@Field("token") token: String = AppConfig.TOKEN,
                           @Field("id") id: String): Deferred<CommonData<RCUserBean>>

    /**
     * Sends a page number but decodes the reply as a plain List, not a Page. No paging details
     * from a Page wrapper reach the caller, only the items.
     */
    @FormUrlEncoded
    @POST("/api/Unionshop/getUnionMessage")
    fun getUnionMessageAsync(@Field("token") token: String = AppConfig.TOKEN,
                             @Field("type") type: Int,
                             @Field("page") page: Int): Deferred<CommonData<List<ShopBean>>>

    /**
     * 通知消息详情
     */
    @FormUrlEncoded
    @POST("/api/Newsmessage/getNewsDetail")
    fun noticeDetailAsync(@Field("token") token: String = AppConfig.TOKEN,
                          @Field("id") id: Int
    ): Deferred<CommonData<ShopMessageBean>>

    /**
     * This overload posts to the same setUnionStatus path with the same fields as
     * setUnionStatusAsync, but decodes the reply with AdBean instead of String. It coexists with
     * the next renewUnionAsync because their third parameters differ in type (Int audit_status
     * versus String my_rate). With named arguments, renewUnionAsync(id = 3, audit_status = 1)
     * selects this one and sends reason as an empty field.
     */
    @FormUrlEncoded
    @POST("/api/Unionshop/setUnionStatus")
    fun renewUnionAsync(@Field("token") token: String = AppConfig.TOKEN,
                        @Field("id") id: Int,
                        @Field("audit_status") audit_status: Int,
                        @Field("reason") reason: String=""
    ): Deferred<CommonData<AdBean>>

    //商家续费联盟
    @FormUrlEncoded
    @POST("/api/unionshop/Unionrenewal")
    fun renewUnionAsync(@Field("token") token: String = AppConfig.TOKEN,
                        @Field("id") id: Int,
                        @Field("my_rate") my_rate: String,
                        @Field("other_rate") other_rate: String
    ): Deferred<CommonData<String>>

    /**
     * Sends the id and the comment text. An empty comment is still sent as an empty field, because
     * Retrofit skips only null values and the non-null String type rules null out.
     */
    @FormUrlEncoded
    @POST("/api/Article/replyComment")
    fun replyCommentAsync(@Field("token") token: String = AppConfig.TOKEN,
                          @Field("id") id: Int,
                          @Field("comment") comment: String
    ): Deferred<CommonData<String>>

    /**
     * Looks up by shop_id and decodes a single ShopBean, unlike getMyUnionShopAsync, which returns
     * a Page of them.
     */
    @FormUrlEncoded
    @POST("/api/unionshop/searchShop")
    fun searchShopAsync(@Field("token") token: String = AppConfig.TOKEN,
                        @Field("shop_id") shop_id: Int
    ): Deferred<CommonData<ShopBean>>

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("api/public/sendsms")
    fun sendsmsAsync(
        @Field("mobile") mobile: String
    ): Deferred<CommonData<SmsBean>>

    /**
     * Takes only the id and carries no on or off flag, so every call with the same id sends an
     * identical request.
     */
    @FormUrlEncoded
    @POST("/api/Unionshop/setRecommend")
    fun setRecommendAsync(@Field("token") token: String = AppConfig.TOKEN,
                          @Field("id") id: Int
    ): Deferred<CommonData<String>>

    //设置联盟审核状态
    @FormUrlEncoded
    @POST("/api/Unionshop/setUnionStatus")
    fun setUnionStatusAsync(@Field("token") token: String = AppConfig.TOKEN,
                            @Field("id") id: Int,
                            @Field("audit_status") audit_status: Int,
                            @Field("reason") reason: String=""): Deferred<CommonData<String>>

    /**
     * Like setRecommendAsync, only the id is posted, with no desired visibility. Calling it twice
     * sends the same request twice.
     */
    @FormUrlEncoded
    @POST("/api/Article/showHide")
    fun showHideAsync(@Field("token") token: String = AppConfig.TOKEN,
                      @Field("id") id: Int
    ): Deferred<CommonData<String>>

    /**
     * 停止合作
     */
    @FormUrlEncoded
    @POST("/api/unionshop/stopCooperate")
    fun stopCooperateAsync(@Field("token") token: String = AppConfig.TOKEN,
                           @Field("id") id: Int
    ): Deferred<CommonData<String>>

    /*
     * 获取商家详情
     */
    @FormUrlEncoded
    @POST("/api/unionshop/unionshopDetail")
    fun unionshopDetailAsync(@Field("token") token: String = AppConfig.TOKEN,
                             @Field("id") id: Int): Deferred<CommonData<ShopBean>>



}
