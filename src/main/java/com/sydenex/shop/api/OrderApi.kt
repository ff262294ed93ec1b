package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.LogisticsBean
import com.sydenex.shop.main.bean.LogisticsInfoBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.OrderNoteBean
import com.sydenex.shop.main.bean.OrderNumBean
import com.sydenex.shop.main.bean.OrderRecordsBean
import com.sydenex.shop.main.bean.Page
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 订单接口
 */
interface OrderApi {

    /**
     * 修改订单金额
     */
    @FormUrlEncoded
    @POST("/api/order/changeMoney")
    fun changeMoneyAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
            @Field("pay_money") pay_money: String,
    ): Deferred<CommonData<String>>

    /**
     * 已发货
     */
    @FormUrlEncoded
    @POST("/api/order/shippingOrder")
    fun shippingOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
            @Field("logistics_id") logistics_id: Int,
            @Field("logistics_no") logistics_no: String,
    ): Deferred<CommonData<String>>

    /**
     * 获取物流公司列表
     */
    @FormUrlEncoded
    @POST("/api/Logistics/getLogisticsList")
    fun getLogisticsListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<List<LogisticsBean>>>

    /**
     * 获取订单信息
     */
    @FormUrlEncoded
    @POST("/api/order/getShopOrderInfo")
    fun getOrderInfoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
    ): Deferred<CommonData<OrderBean>>

    /**
     * 核销码核销
     */
    @FormUrlEncoded
    @POST("/api/order/writeOff")
    fun hexiaoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_sn") order_sn: String,
    ): Deferred<CommonData<String>>

    /**
     * 扫码获取订单信息
     */
    @FormUrlEncoded
    @POST("/api/order/writeOffOrderInfo")
    fun scanOrderInfoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_sn") order_sn: String,
    ): Deferred<CommonData<OrderBean>>

    /**
     * 获取物流信息
     */
    @FormUrlEncoded
    @POST("/api/logistics/getOrderLogistics")
    fun getLogisticsAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
    ): Deferred<CommonData<LogisticsInfoBean>>

    /**
     * 订单备注
     */
    @FormUrlEncoded
    @POST("/api/order/orderRemarks")
    fun orderRemarksAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
    ): Deferred<CommonData<List<OrderNoteBean>>>

    /**
     * 添加订单备注
     */
    @FormUrlEncoded
    @POST("/api/order/addOrderRemarks")
    fun addOrderRemarksAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
            @Field("remarks") remarks: String,
    ): Deferred<CommonData<String>>

    /**
     * 删除订单备注
     */
    @FormUrlEncoded
    @POST("/api/order/delOrderRemarks")
    fun delOrderRemarksAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("id") id: Int,
    ): Deferred<CommonData<String>>

    /**
     * 订单流程
     */
    @FormUrlEncoded
    @POST("/api/order/order_record")
    fun orderRecordAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
    ): Deferred<CommonData<List<OrderRecordsBean>>>

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("/api/order/shopOrderList")
    fun getOrderListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("status") status: Int,
            @Field("order_type") order_type: Int = -1,
            @Field("user_source") user_source: Int = -1,
            @Field("goods_id") goods_id: Int = -1,
            @Field("uid") uid: Int = -1,
            @Field("type_id") type_id: Int = -1,
            @Field("shop_id") shop_id: Int = -1,
            @Field("keyword") keyword: String = "",
            @Field("start_date") start_date: String = "",
            @Field("end_date") end_date: String = "",
            @Field("page") page: Int,
    ): Deferred<CommonData<Page<OrderBean>>>

    /**
     * 订单列表统计
     */
    @FormUrlEncoded
    @POST("/api/shop/getShopMessNum")
    fun getOrderStatisticalAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("shop_id") shop_id: Int = AppConfig.ID,
            @Field("is_shop") is_shop: Int = 1,
    ): Deferred<CommonData<OrderNumBean>>

    /**
     * 售后订单列表
     */
    @FormUrlEncoded
    @POST("/api/refund/getReundingOrder")
    fun getRefundingOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("is_shop") is_shop: Int = 1,
            @Field("status") status: Int,
            @Field("page") page: Int,
    ): Deferred<CommonData<Page<OrderBean>>>

    /**
     * 获取售后详情页
     */
    @FormUrlEncoded
    @POST("/api/refund/getRefundInfo")
    fun getRefundInfoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int,
    ): Deferred<CommonData<OrderBean>>

    /**
     * 退货退款物流信息
     */
    @FormUrlEncoded
    @POST("/api/Logistics/refundLogistics")
    fun refundLogisticsAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int,
    ): Deferred<CommonData<LogisticsInfoBean>>

    /**
     * 售后处理
     */
    @FormUrlEncoded
    @POST("/api/refund/setStatus")
    fun setRefundStatusAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int,
            @Field("status") status: Int,
            @Field("reason") reason: String = "",
    ): Deferred<CommonData<String>>
}
