package com.sydenex.shop.main.bean

/**
 * Totals and counts here are Strings, unlike the numeric proportion fields, so parse them before
 * doing arithmetic.
 */
data class UserAnalysisBean(
    val active_user: String,//活跃客户数
    val consume_list: List<ShopUserBean>,//消费排行榜
    val consume_proportion: List<ConsumeProportion>,//消费占比
    val ordergoods_list: List<ShopUserBean>,//送礼排行榜
    val time_list: List<ShopUserBean>,//活跃用户排行榜
    val sex_proportion: List<SexProportion>,//性别占比
    val total_money: String,//总消费
    val user_list: List<Time>,//年龄占比
    val user_total: String,//总用户数
    val month_list: List<Time>,

    val week_list: List<Time>,
    val year_list: List<Time>
) {
    /**
     * bili is an Int, so shares are whole numbers.
     */
    data class ConsumeProportion(
        val bili: Int,//所占比例
        val money: Double,//总支出
        val name: String//用户
    )

    /**
     * Same fields as Consume plus count.
     */
    data class Ordergoods(
        val avatar: String,//头像
        val browse_duration: Int,//浏览时长 毫秒
        val count: String,//数量
        val shop_name: String,//店铺名称
        val total_money: String,//总金额
        val uid: Int,//用户id
        val user_login: String,//用户账号
        val user_nickname: String//昵称

    )

    data class SexProportion(
        val bili: Int,//所占比例
        val count: Int,//用户数
        val name: String//名称
    )

    /**
     * One shape serves user_list, week_list, month_list and year_list, so a change here affects
     * all four.
     */
    data class Time(
        val begin: Int,

        val day: String,
        val end: Int,
        val user_count: Int,//用户数
        val user_total: Int,//用户数

        val month: String
    )

    data class Consume(
        val avatar: String,//头像
        val browse_duration: Int,//浏览时长 毫秒
        val shop_name: String,//店铺名称
        val total_money: String,//总金额
        val uid: Int,//用户id
        val user_login: String,//用户账号
        val user_nickname: String//昵称

    )



}
