package com.sydenex.shop.main.bean

/**
 * 用户及店铺信息
 */
data class UserShopInfo(
    val avatar: String,              // 用户头像
    val binding_shop: Int,           // 绑定店铺
    val browse_duration: Int,        // 浏览时长
    val browse_times: Int,           // 浏览次数
    val collect_count: Int,          // 收藏数量
    val kedan: Int,                  // 客单价
    val order_count: Int,            // 订单数量
    val shop_name: String,           // 店铺名称
    val shopcart_count: Int,         // 购物车数量
    val spread_count: Int,           // 推广数量
    val total_consume: String,       // 总消费金额
    val uid: Int,                    // 用户ID
    val user_login: String,          // 登录账号
    val user_nickname: String        // 用户昵称
)
