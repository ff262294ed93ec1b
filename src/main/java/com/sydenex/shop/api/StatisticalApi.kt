/*
 * Declares the Retrofit endpoints behind the shop's statistics screens. Each method posts a
 * form-encoded body to one path under /api/Statistics and returns a Deferred holding the reply,
 * wrapped in CommonData with a bean type for that report. Every method has a token field that
 * defaults to AppConfig.TOKEN, so callers usually pass only the report's own filters, such as
 * category_id, day, goods_id or a group or kill id. The methods share no state and can be called
 * in any order, but the Retrofit instance that builds this interface must have a call adapter that
 * can produce Deferred.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.AllianceAnalysisBean
import com.sydenex.shop.main.bean.CashAnalysisBean
import com.sydenex.shop.main.bean.ConsumeAnalysisBean
import com.sydenex.shop.main.bean.CouponAnalysisBean
import com.sydenex.shop.main.bean.GoodsAnalysisBean
import com.sydenex.shop.main.bean.GoodsDetailAnalysisBean
import com.sydenex.shop.main.bean.GroupDetailAnalysisBean
import com.sydenex.shop.main.bean.SeckillAnalysisBean
import com.sydenex.shop.main.bean.SeckillDetailAnalysisBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.bean.StatisticalBean
import com.sydenex.shop.main.bean.UserAnalysisBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StatisticalApi {
    /**
     * Sends only the token. The leading slash in each path here makes Retrofit resolve it from the
     * host root, so any path segment on the base URL is dropped.
     */
    @FormUrlEncoded
    @POST("/api/Statistics/topStatistics")
    fun statisticsAsync(@Field("token") token: String = AppConfig.TOKEN): Deferred<CommonData<StatisticalBean>>

    /**
     * 用户管理
     */
    @FormUrlEncoded
    @POST("/api/Statistics/userquantityAnalysis")
    fun userNumAnalysisAsync(@Field("token") token: String = AppConfig.TOKEN): Deferred<CommonData<UserAnalysisBean>>

    /**
     * Decodes into the same UserAnalysisBean as userNumAnalysisAsync, so a change to that bean's
     * fields affects both the user-count report and the new-user report.
     */
    @FormUrlEncoded
    @POST("/api/Statistics/adduserAnalysis")
    fun newUserAnalysisAsync(@Field("token") token: String = AppConfig.TOKEN): Deferred<CommonData<UserAnalysisBean>>

    @FormUrlEncoded
    @POST("/api/Statistics/consumeAnalysis")
    fun consumeAnalysisAsync(@Field("token") token: String = AppConfig.TOKEN): Deferred<CommonData<ConsumeAnalysisBean>>

    /**
     * Decodes into the same ConsumeAnalysisBean as consumeAnalysisAsync, even though it posts to
     * timesAnalysis instead of consumeAnalysis.
     */
    @FormUrlEncoded
    @POST("/api/Statistics/timesAnalysis")
    fun consumeNumAnalysisAsync(@Field("token") token: String = AppConfig.TOKEN): Deferred<CommonData<ConsumeAnalysisBean>>

    /**
     * uid has no default, so callers must supply it. is_shop and shop_id fall back to 1 and -1.
     * Neither is nullable, so both are always written into the form: omitting them sends those
     * literal values rather than leaving the fields out.
     */
    @FormUrlEncoded
    @POST("/api/Statistics/userAnalysis")
    fun userAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("uid") uid: Int,
        @Field("is_shop") is_shop: Int = 1,
        @Field("shop_id") shop_id: Int = -1,
    ): Deferred<CommonData<ShopUserBean>>

    /**
     * 收藏分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/collectAnalysis")
    fun collectAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("category_id") category_id : Int= -1,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<GoodsAnalysisBean>>
    /**
     * The collect, browse, sales and shopcart calls around this one all take category_id and day,
     * which default to -1, and all decode into GoodsAnalysisBean. This report differs: it sends
     * only the token and returns AllianceAnalysisBean.
     */
    @FormUrlEncoded
    @POST("/api/Statistics/unionAnalysis")
    fun unionAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<AllianceAnalysisBean>>

    /**
     * 卡密分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/couponAnalysis")
    fun couponAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<CouponAnalysisBean>>

    /**
     * 商品分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/browseAnalysis")
    fun browseAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("category_id") category_id : Int= -1,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<GoodsAnalysisBean>>

    /**
     * 商品销售分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/salesAnalysis")
    fun salesAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("category_id") category_id : Int= -1,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<GoodsAnalysisBean>>
    /**
     * 购物车分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/shopcartAnalysis")
    fun shoppingCartAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("category_id") category_id : Int= -1,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<GoodsAnalysisBean>>
    /**
     * 商品分析详情
     */
    @FormUrlEncoded
    @POST("/api/Statistics/goodsAnalysis")
    fun goodsAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goods_id : Int,
        @Field("day") day: Int = -1
    ): Deferred<CommonData<GoodsDetailAnalysisBean>>

    /**
     * 营收分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/profitAnalysis")
    fun profitAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("day") day: Int = -1,
        @Field("start_date") start_date: String = "",
        @Field("end_date") end_date: String = "",
    ): Deferred<CommonData<CashAnalysisBean>>

    /**
     * 支出分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/expenAnalysis")
    fun expenAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("day") day: Int = -1,
        @Field("start_date") start_date: String = "",
        @Field("end_date") end_date: String = "",
    ): Deferred<CommonData<CashAnalysisBean>>

    /**
     * 拼团分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/groupAnalysis")
    fun groupAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<SeckillAnalysisBean>>

    /**
     * 拼团分析详情
     */
    @FormUrlEncoded
    @POST("/api/Statistics/groupgoodsAnalysis")
    fun groupDetailAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id : Int
    ): Deferred<CommonData<GroupDetailAnalysisBean>>
    /**
     * 秒杀分析
     */
    @FormUrlEncoded
    @POST("/api/Statistics/killAnalysis")
    fun killAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<SeckillAnalysisBean>>

    /**
     * 秒杀分析详情
     */
    @FormUrlEncoded
    @POST("/api/Statistics/killgoodsAnalysis")
    fun seckillDetailAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id : Int
    ): Deferred<CommonData<SeckillDetailAnalysisBean>>
}
