/*
 * Holds the full detail record of one goods item as a value object, with two nested record types
 * for its specification options and for its per-specification price and stock rows. The outer
 * class holds lists of both nested types. Every class here implements Serializable, so an instance
 * can be written out through Java serialization together with the Spec and SpecInfo objects in its
 * lists; a nested type without Serializable would make that write fail.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Every constructor parameter is non-null and has no default, so Kotlin callers must pass all of
 * them. The data class builds equals, hashCode, toString and copy from that whole list. Only the
 * first six properties are var and can be reassigned after construction. Prices, counts, stock and
 * scores are kept as String, so arithmetic or numeric comparison needs parsing first, while ids
 * and create_time are Int.
 */
data class GoodsDetailBean(
    var is_sel: Boolean,
    val address: String,			//	地址
    val area_id: Int,			//	区域id 地址id
    var is_recommend: Int,
    var is_promotion: Int,
    var goods_type: String,
    var comm_count: String,
    var comment_rate: String,
    val area_text: String,		//	区域名称
    val avg_score: String,
    val share_url: String,
    val brand_id: Int,
    val brands_name: String,
    val category_id: Int,
    val category_name: String,
    val group_order_count: String,
    val city_id: Int,
    val city_text: String,
    val create_time: Int,
    val desc_score: String,
    val distance: String,
    val dp_count: Int,		//	评论数量
    val dp_count_1: String,
    val dp_count_2: String,
    val dp_count_3: String,
    val freight: String,
    val goods_content: String,		//	介绍
    val goods_img: ArrayList<String>,
    val goods_name: String,		//	商品名
    val min_price: String,
    val max_price: String,
    val min_cost_price: String,
    val max_cost_price: String,
    val id: Int,		//	商品id
    val kill_id: Int,
    val group_id:Int,
    val is_delete: Int,
    val is_spec: Int,		//	是否启用规格 0 未启用 1启用
    val keyword: String,
    val latitude: String,
    val logistics_score: String,
    val longitude: String,
    val mobile: String,
    val price: String,		//	商品现价
    val cost_price: String,	//	商品原价
    val product_cover: String,
    val province_id: Int,
    val province_text: String,
    val reason: String,
    val sell_count: String,
    val service_score: String,
    val shop_avatar: String,		//	商铺logo
    val shop_city: String,
    val shop_dp_count: Int,
    val shop_id: Int,
    val shop_name: String,
    val shop_status: Int,
    val spec1_list: ArrayList<Spec>,		//	规格list 没规格是空
    val spec2_list: ArrayList<Spec>,		//	规格list 没规格是空
    val spec_info: ArrayList<SpecInfo>,		//	规格具体金额 库存等 没规格是空
    val spec_name1: String,
    val spec_name2: String,
    val status: Int,		//	是否上架 0下架 1上架 2商家预售
    val buy_status: Int,
    val surplus_second: Int,
    val buy_status_txt: String,
    val stock: String,		//	商品库存
    val uid: Int,
    val unit: String,
    val update_time: Int,
    val user_login: String,
    val browse_duration: String,
    val sales_price: String,
    val browse_times: String,
    val date_frequency: String,
    val end_date: String,
    val end_time: String,
    val goods_id: Int,
    val kill_price: String,
    val start_date: String,
    val start_time: String,
    val status_txt: String,
    val time_frequency: String,
    val cost_stock: String,
    val collect_total: String,
    val shopcart_count: String,        //	获取购物车数量
    val kill_spec: List<SpecInfo>,
    val clusters_number: String,        //成团人数
    val group_price: String,        // 拼团价格
    val gruop_number: String,       //	团长优惠
    val limit_number: String,       //	限购数量
    val number: String,     //	限购数量
    val shixiao: String,        //	拼团总时效
    val xuni_number: String,        //	虚拟成团人数
    val group_spec: List<SpecInfo>,
    val goods_price:String,     //	价格
    val num:String,     //数量

    val spec1: String,
    val spec2: String

) : Serializable {
    // One selectable specification value with its own id, image and type, carried in spec1_list or
    // spec2_list of the outer class. Because it is a data class, two instances with equal fields
    // compare equal.
    data class Spec(
        val goods_id: Int,
        val id: Int,
        val is_delete: Int,
        val spec_img: String,
        val spec_type: Int,
        val spec_value: String
    ) : Serializable
    // One row per specification combination, giving spec1 and spec2 as Int next to their value and
    // name strings, plus the normal, group and kill prices and the stocks for that combination.
    // The outer class reuses this shape for spec_info, kill_spec and group_spec, so one type
    // covers all three lists.
    data class SpecInfo(
        val cost_price: String,		//	产品原价
        val goods_id: Int,
        val id: Int,
        val is_delete: Int,
        val price: String,    //	规格单价
        val spec1: Int,
        val spec2: Int,
        val spec1_value: String,
        val spec2_value: String,
        val spec_img: String,    //	规格image
        val stock: String,
        val group_id: Int,
        val group_price: String,
        val cost_stock: String,
        val create_time: Int,
        val kill_id: Int,
        val kill_price: String,
        val spec1_name: String,
        val spec2_name: String,
        val specprice_id: Int

    ) : Serializable
}
