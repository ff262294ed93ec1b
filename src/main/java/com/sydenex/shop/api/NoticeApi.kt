/*
 * Declares the shop's message endpoints as Retrofit form-encoded POSTs. They fetch the newest
 * message, an unread count and pages of messages filtered by type. Each call returns a Deferred of
 * CommonData, and its token defaults to AppConfig.TOKEN.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.NoticeBean
import com.sydenex.shop.main.bean.NoticeOrderBean
import com.sydenex.shop.main.bean.NumBean
import com.sydenex.shop.main.bean.Page
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every method sends is_shop, which defaults to 1. The type filter in getMessageAsync is a free
 * String that goes to the server unchanged.
 */
interface NoticeApi {
    /**
    获取最新消息
     */
    @FormUrlEncoded
    @POST("/api/message/getNewMessage")
    fun getNewMessageAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("is_shop") is_shop: Int=1): Deferred<CommonData<NoticeBean>>

    /**
    获取最新消息数量
     */
    @FormUrlEncoded
    @POST("/api/message/getNewMessageNum")
    fun getNewMessageNumAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("is_shop") is_shop: Int=1): Deferred<CommonData<NumBean>>

    /**
    通过type获取消息
     */
    @FormUrlEncoded
    @POST("/api/message/getMessageByType")
    fun getMessageAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("type") type: String,@Field("page") page: Int,@Field("is_shop") is_shop: Int=1): Deferred<CommonData<Page<NoticeOrderBean>>>


}
