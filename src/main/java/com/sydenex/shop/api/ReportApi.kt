package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ReportBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 增值服务接口
 */
interface ReportApi {

    /**
     * 获取服务方案
     */
    @FormUrlEncoded
    @POST("/api/incrementservice/index")
    fun reportPlansAsync(
            @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<List<ReportBean>>>

    /**
     * 获取服务方案详情
     */
    @FormUrlEncoded
    @POST("/api/incrementservice/detail")
    fun reportPlansDetailAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("id") id: Int,
    ): Deferred<CommonData<ReportBean>>

    /**
     * 添加服务
     */
    @FormUrlEncoded
    @POST("/api/incrementservice/addService")
    fun addServiceAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("id") id: Int,
    ): Deferred<CommonData<AdBean>>

    /**
     * 服务记录
     */
    @FormUrlEncoded
    @POST("/api/Incrementservice/serviceRecord")
    fun serviceRecordAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("page") page: Int,
    ): Deferred<CommonData<Page<ReportBean>>>

    /**
     * 文件列表
     */
    @FormUrlEncoded
    @POST("/api/Incrementservice/fileList")
    fun fileListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("page") page: Int,
    ): Deferred<CommonData<Page<ReportBean>>>
}
