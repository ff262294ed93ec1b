/*
 * Global singleton holding app settings, session state and lookup codes. Session values such as
 * CITY, TOKEN, IM_TOKEN, SHOP_ID, ID and PHONE are delegated to Preference under a fixed key with
 * a default, while LNG, LAT, IS_LOGIN, CONFIG, SHOP and shareBitmap are plain fields held only in
 * memory. The status codes are mutable vars, so any comparison against them depends on nothing
 * reassigning them.
 */
package com.sydenex.shop

import android.graphics.Bitmap

import com.sydenex.shop.core.utils.Preference
import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.main.bean.DictBean
import com.sydenex.shop.main.bean.ShopBean

object AppConfig {
    const val BASE_URL = "https://www.shop-portal.example/"
    const val YHXY = "https://www.shop-portal.example/shopyixie.html" //用户协议
    const val YSZC = "https://www.shop-portal.example/shopyinsi.html" //隐私政策

    /**
     * Kept as a String, not an Int, so code that needs a number has to parse it.
     */
    const val LIMIT = "20"

    /**融云key*/
    var RONG_KEY = "YOUR_RONG_APP_KEY"

    /**当前经纬度*/
    var LNG: Double = 0.0
    var LAT: Double = 0.0
    /**
     * Unlike LNG and LAT, which start at 0.0 in each process, CITY reads and writes go through the
     * Preference delegate.
     */
    var CITY: String by Preference("city", "")

    /**是否登录*/
    var IS_LOGIN: Boolean = false
    /**本地基本配置*/
    var CONFIG: ConfigBean? = null
    /**微信分享图标*/
    var shareBitmap: Bitmap? = null
    /**token*/
    var TOKEN: String by Preference("token", "")
    /**融云token*/
    var IM_TOKEN: String by Preference("im_token", "")
    /**店铺id*/
    var SHOP_ID: Int by Preference("shop_id", 0)
    /**店铺*/
    var SHOP: ShopBean? = null
    /**用户id*/
    var ID: Int by Preference("id", 0)
    /**用户电话*/
    var PHONE: String by Preference("phone", "")
    /**
     * Each DictBean pairs a display label with a numeric code, and -1 is the entry for all.
     */
    val ORDER_TYPE = arrayListOf(DictBean("全部", -1), DictBean("普通订单", 1), DictBean("秒杀订单", 2), DictBean("拼团订单", 3))
    val USER_TYPE = arrayListOf(DictBean("全部", -1), DictBean("本店用户", 1), DictBean("异业联盟", 2))
    val TIMES = arrayListOf(DictBean("全部", -1), DictBean("近一周", 7), DictBean("近半月", 15), DictBean("近一月", 30), DictBean("近一季度", 90))
    /**
     * Same as TIMES, plus a one-day entry after all; the codes match the day spans in the labels.
     */
    val TIMES2 = arrayListOf(DictBean("全部", -1), DictBean("今日", 1), DictBean("近一周", 7), DictBean("近半月", 15), DictBean("近一月", 30), DictBean("近一季度", 90))

    /**首页菜单*/
    var TYPE = 1 //(普通服务,虚拟商品)
    var OTHER = 1 //(1跳转)
    var MATERIAL = 0 //(0首页)
    var MY = 0

    //商品
    var GOODS_YFB = 1//已发布
    var GOODS_SHJJ = -1//审核拒绝
    var GOODS_SHZ = 0//审核中
    var GOODS_XJ = 2
    var ORDER_DFK = 0//待付款

    //订单类型
    var NORMAL = 1//普通订单
    var GROUP = 3//拼团订单
    var SECKILL = 2//秒杀订单

    //活动
    var ACTIVITY_CSZ = 1//初始值
    var ACTIVITY_YJS = 2//已结束
    var ACTIVITY_WKS = 0//未开始

    //订单状态
    var ORDER_ALL = -1
    var ORDER_DFH = 1
    var ORDER_DSH = 2
    var ORDER_DPJ = 3
    var ORDER_YWC = 4

    //退款订单状态
    var REFUND_ALL = -3
    var REFUND_SHTG = 1//审核通过
    var REFUND_SHJJ = 2//审核拒绝
    var REFUND_DSH = 3//待收货
    var REFUND_YWC = 4//已完成
    var REFUND_DSHE = 0//待审核

    //评价
    var EVALUATION_ALL = -1
    var EVALUATION_HIGH = 2//好评
    var EVALUATION_MIDDLE = 1//中评
    var EVALUATION_LOW = 0//差评

    //足迹
    var USER_VIEW = 1//浏览的用户
    var USER_COLLECT = 2//收藏的用户
    var USER_CART = 3//购物车的用户

    //广告
    var AD_SHTG = 1
    var AD_SHJJ = 2
    var AD_SHZ = 0
    var AD_YJS = 3//已结束

}
