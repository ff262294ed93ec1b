/*
 * Declares the shop's goods, comment, recommendation and activity endpoints as a Retrofit
 * interface whose methods each send one form-encoded POST and return a Deferred wrapping
 * CommonData of the response bean. Every method defaults token to AppConfig.TOKEN, so callers
 * normally pass only the business fields, and the current token is read at call time. Retrofit
 * builds the implementation, and coroutine callers await the Deferred. Paths with a leading slash
 * resolve against the host root, while paths without one are appended to the base URL's path.
 */
package com.sydenex.shop.api

import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.network.CommonData
import com.sydenex.shop.main.bean.EvaluateBean
import com.sydenex.shop.main.bean.EvaluationNumBean
import com.sydenex.shop.main.bean.GoodsCategoryBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.GroupUserBean
import com.sydenex.shop.main.bean.OperationRecordsBean
import com.sydenex.shop.main.bean.Page
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Because the return type is Deferred, the Retrofit instance must have a call adapter that can
 * produce Deferred. The optional fields use -1 for category_id, brand_id, goods_id and order_id, 1
 * for is_shop and 0 for the batch status. These defaults are still sent in the form.
 * getCommentNumAsync and getCommentListAsync post to the same path and read the reply as
 * EvaluationNumBean or as a Page of EvaluateBean. batchShelvesAsync and setGoodsStatusAsync share
 * one path. In the batch call the list is sent as one pair per element, so [3, 5] becomes
 * id[]=3&id[]=5.
 */
interface GoodsApi {
    /**
    获取商品信息
     */
    @FormUrlEncoded
    @POST("/api/goods/getGoodsInfo")
    fun getGoodsInfoAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("is_shop") is_shop: Int=1, @Field("goods_id") goods_id: Int): Deferred<CommonData<GoodsDetailBean>>
    /**
    素材仓库
     */
    @FormUrlEncoded
    @POST("/api/Goodssource/getGoodsList")
    fun materialGoodsAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("page") page: Int,@Field("keyword") keyword: String,@Field("category_id") category_id: Int): Deferred<CommonData<Page<GoodsDetailBean>>>
    /**
    素材仓库·商品信息
     */
    @FormUrlEncoded
    @POST("/api/Goodssource/getGoodsInfo")
    fun getMaterialGoodsInfoAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("goods_id") goods_id: Int): Deferred<CommonData<GoodsDetailBean>>
    /**
    商品分类
     */
    @FormUrlEncoded
    @POST("api/goods/getCategory")
    fun getAllCategoryAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("is_all") is_all: Int=0): Deferred<CommonData<List<GoodsCategoryBean>>>
    /**
     * 添加到我的店铺
     */
    @FormUrlEncoded
    @POST("api/Goodssource/addMyGoods")
    fun addMyGoodsAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("goods_id") goods_id: Int): Deferred<CommonData<String>>

    /**
     * 获取商品列表
     */
    @FormUrlEncoded
    @POST("api/goods/getMyGoodsList")
    fun getMyGoodsListAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("page") page: Int,@Field("status") status: Int,
                            @Field("keyword") keyword: String="",
                            @Field("category_id") category_id: Int=-1,
                            @Field("brand_id") brand_id: Int=-1
    ): Deferred<CommonData<Page<GoodsDetailBean>>>
    /**
    获取评论数量
     */
    @FormUrlEncoded
    @POST("/api/Comment/getMyCommentList")
    fun getCommentNumAsync(@Field("token") token: String = AppConfig.TOKEN,
                              @Field("goods_id") goods_id: Int = -1,
                              @Field("order_id") order_id: Int = -1
     ): Deferred<CommonData<EvaluationNumBean>>
    /**
    获取评论列表
     */
    @FormUrlEncoded
    @POST("/api/Comment/getMyCommentList")
    fun getCommentListAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("page") page: Int,
                            @Field("goods_id") goods_id: Int,
                            @Field("order_id") order_id: Int = -1,
                            @Field("goods_score") goods_score: Int
    ): Deferred<CommonData<Page<EvaluateBean>>>

    /**
    回复评论
     */
    @FormUrlEncoded
    @POST("/api/Comment/replyComment")
    fun replyCommentAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id") id: Int,@Field("comment") comment: String): Deferred<CommonData<String>>

    /**
    批量上下架
     */
    @FormUrlEncoded
    @POST("api/goods/setGoodsStatus")
    fun batchShelvesAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id[]") id: ArrayList<Int>,@Field("status") status: Int=0): Deferred<CommonData<String>>



    /**
     * 商品上下架
     */
    @FormUrlEncoded
    @POST("api/goods/setGoodsStatus")
    fun setGoodsStatusAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id") id: Int,@Field("status") status: Int): Deferred<CommonData<String>>

    /**
     * 删除商品
     */
    @FormUrlEncoded
    @POST("/api/goods/deleteGoods")
    fun deleteGoodsAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id") id: Int): Deferred<CommonData<String>>


    /**
     * 添加商品
     */
    @FormUrlEncoded
    @POST("api/goods/addGoods")
    fun addGoodsAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("goods_name") goods_name: String,
                      @Field("product_cover") product_cover: String,
                      @Field("goods_img") goods_img: String,
                      @Field("category_id") category_id: Int,
                      @Field("brand_id") brand_id: Int,
                      @Field("keyword") keyword: String,
                      @Field("unit") unit: String,
                      @Field("freight") freight: String,
                      @Field("goods_content") goods_content: String,
                      @Field("goods_spec") goods_spec: String): Deferred<CommonData<String>>

    /**
     * 编辑商品
     */
    @FormUrlEncoded
    @POST("api/goods/editGoods")
    fun editGoodsAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id") id: Int,
                       @Field("goods_name") goods_name: String,
                       @Field("product_cover") product_cover: String,
                       @Field("goods_img") goods_img: String,
                       @Field("category_id") category_id: Int,
                       @Field("brand_id") brand_id: Int,
                       @Field("keyword") keyword: String,
                       @Field("unit") unit: String,
                       @Field("freight") freight: String,
                       @Field("goods_content") goods_content: String,
                       @Field("goods_spec") goods_spec: String): Deferred<CommonData<String>>

    /**
    运营记录
     */
    @FormUrlEncoded
    @POST("api/goods/shop_operation")
    fun operationAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("page") page: Int): Deferred<CommonData<Page<OperationRecordsBean>>>
    /**
    添加商品·库存
     */
    @FormUrlEncoded
    @POST("/api/goods/addGoodsStock")
    fun addGoodsStockAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("goods_id") goods_id: Int, @Field("spec_list") spec_list: String): Deferred<CommonData<String>>
    /**
    获取我的推荐
     */
    @FormUrlEncoded
    @POST("/api/Recommendcategory/getMyRecommend")
    fun getMyRecommendAsync(@Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<GoodsCategoryBean>>>
    /**
    添加推荐分类
     */
    @FormUrlEncoded
    @POST("/api/Recommendcategory/addRecommend")
    fun addRecommendAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("category_id") category_id: Int
    ): Deferred<CommonData<String>>
    /**
    删除推荐分类
     */
    @FormUrlEncoded
    @POST("/api/Recommendcategory/delRecommend")
    fun delRecommendAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id") id: Int
    ): Deferred<CommonData<String>>
    /**
   设置商品推广
     */
    @FormUrlEncoded
    @POST("/api/goods/setPromotion")
    fun setPromotionAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("goods_id") id: Int
    ): Deferred<CommonData<String>>
    /**
    设置推荐商品
     */
    @FormUrlEncoded
    @POST("/api/goods/setRecommend")
    fun setRecommendAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("goods_id") id: Int
    ): Deferred<CommonData<String>>
    /**
    获取评论信息
     */
    @FormUrlEncoded
    @POST("/api/Comment/getCommentDetail")
    fun getCommentDetailAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("id") id: Int
    ): Deferred<CommonData<EvaluateBean>>
    /**
    商品数据
     */
    @FormUrlEncoded
    @POST("/api/Statistics/getGoodList")
    fun getGoodListAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("page") page: Int, @Field("uid") uid: Int, @Field("type") type: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>
    /**
    拼单用户
     */
    @FormUrlEncoded
    @POST("/api/groupactivity/allUnionUser")
    fun unionUserAsync(@Field("token") token: String = AppConfig.TOKEN, @Field("group_id") group_id: Int
    ): Deferred<CommonData<List<GroupUserBean>>>
    /**
    秒杀活动详情
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/killDetail")
    fun killDetailAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("is_shop") is_shop: Int=1, @Field("kill_id") kill_id: Int
    ): Deferred<CommonData<GoodsDetailBean>>
    /**
    拼团详情
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/groupDetail")
    fun groupDetailAsync(@Field("token") token: String = AppConfig.TOKEN,@Field("is_shop") is_shop: Int=1, @Field("group_id") group_id: Int
    ): Deferred<CommonData<GoodsDetailBean>>
}
