/*
 * Declares the Retrofit endpoints for seckill activities, group activities and coupons. Every
 * method posts a form-encoded body to a fixed server path and returns a Deferred that yields the
 * server's CommonData envelope. That envelope holds a Page for list calls, a bean or List for
 * reads, and a String for write actions. Every call sends a token field that defaults to
 * AppConfig.TOKEN, read at the moment of each call. Because token is the first parameter, callers
 * relying on that default must pass the remaining arguments by name.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.CouponsBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ReceiveRecordBean
import com.sydenex.shop.main.bean.UsageRecordBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 营销
 */
interface ActivityApi {

    /**
     * Fetches one page of the caller's seckill activities filtered by status. Both values are
     * posted unchanged, so the caller tracks which page comes next.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/myKillList")
    fun seckillAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("status") status: Int,
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * Deletes the seckill activity identified by kill_id, using a separate path from ending it.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/delActivity")
    fun delActivityAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * Ends the seckill activity identified by kill_id without going through the delete path.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/endActivity")
    fun endActivityAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * Takes the same fields as addSeckillAsync plus kill_id to select the record. Dates, times and
     * frequencies are plain strings posted verbatim, so the caller must format them.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/editSeckill")
    fun editSeckillAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id: Int,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("date_frequency") date_frequency: String,
        @Field("time_frequency") time_frequency: String,
        @Field("kill_spec") kill_spec: String,
    ): Deferred<CommonData<String>>

    /**
     * Creates a seckill activity for goods_id. kill_spec is posted as one string, so any structure
     * inside it must be built by the caller.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/addSeckill")
    fun addSeckillAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("date_frequency") date_frequency: String,
        @Field("time_frequency") time_frequency: String,
        @Field("kill_spec") kill_spec: String,
    ): Deferred<CommonData<String>>

    /**
     * Follows the same paging and status contract as seckillAsync, but lists group activities.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/myGroupList")
    fun groupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("status") status: Int,
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * Deletes the group activity identified by group_id.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/delGroup")
    fun delGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * Ends the group activity identified by group_id, using a different path from delete.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/endGroup")
    fun endGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * Mirrors addGroupAsync with an extra group_id selecting the record to change. Count-like
     * values such as number and limit_number are Strings and are posted exactly as given.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/editGroup")
    fun editGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id: Int,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("shixiao") shixiao: String,
        @Field("number") number: String,
        @Field("limit_number") limit_number: String,
        @Field("xuni_number") xuni_number: String,
        @Field("group_spec") group_spec: String,
    ): Deferred<CommonData<String>>

    /**
     * Creates a group activity for goods_id. group_spec is a single string assembled by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/addGroup")
    fun addGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("shixiao") shixiao: String,
        @Field("number") number: String,
        @Field("limit_number") limit_number: String,
        @Field("xuni_number") xuni_number: String,
        @Field("group_spec") group_spec: String,
    ): Deferred<CommonData<String>>

    /**
     * Unlike the other list calls, this takes no page, and the whole coupon list arrives at once.
     */
    @FormUrlEncoded
    @POST("/api/Coupon/getMyCoupon")
    fun getMyCouponAsync(
        @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<List<CouponsBean>>>

    @FormUrlEncoded
    @POST("/api/Coupon/addCoupon")
    fun addCouponAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("use_scope") use_scope: Int,
        @Field("type") type: Int,
        @Field("name") name: String,
        @Field("money") money: String,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("min_money") min_money: String,
        @Field("total_num") total_num: String,
        @Field("limit_num") limit_num: String,
        @Field("goods_id") goods_id: String = "",
        @Field("brands_id") brands_id: String = "",
        @Field("category_id") category_id: String,
    ): Deferred<CommonData<String>>

    /**
     * Takes the same fields and defaults as addCouponAsync, plus coupon_id naming the coupon to
     * overwrite.
     */
    @FormUrlEncoded
    @POST("/api/Coupon/editCoupon")
    fun editCouponAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("coupon_id") coupon_id: Int,
        @Field("use_scope") use_scope: Int,
        @Field("type") type: Int,
        @Field("name") name: String,
        @Field("money") money: String,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("min_money") min_money: String,
        @Field("total_num") total_num: String,
        @Field("limit_num") limit_num: String,
        @Field("goods_id") goods_id: String = "",
        @Field("brands_id") brands_id: String = "",
        @Field("category_id") category_id: String,
    ): Deferred<CommonData<String>>

    /**
     * Deletes the coupon identified by coupon_id.
     */
    @FormUrlEncoded
    @POST("/api/Coupon/delCoupon")
    fun delCouponAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("coupon_id") coupon_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * Returns a single CouponsBean rather than a Page or list.
     */
    @FormUrlEncoded
    @POST("/api/Coupon/couponDetail")
    fun couponDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("coupon_id") coupon_id: Int,
    ): Deferred<CommonData<CouponsBean>>

    /**
     * Pages through receive records for one coupon, with page and coupon_id posted as given.
     */
    @FormUrlEncoded
    @POST("/api/Coupon/receiveRecord")
    fun receiveRecordAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("coupon_id") coupon_id: Int,
    ): Deferred<CommonData<Page<ReceiveRecordBean>>>

    /**
     * Pages through usage records for one coupon, with the same parameters as receiveRecordAsync
     * but a different result type.
     */
    @FormUrlEncoded
    @POST("/api/Coupon/usageRecord")
    fun usageRecordAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("coupon_id") coupon_id: Int,
    ): Deferred<CommonData<Page<UsageRecordBean>>>
}
