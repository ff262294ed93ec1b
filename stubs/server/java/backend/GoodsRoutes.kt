/*
 * The backend stand-in's routes for the app's api/GoodsApi.kt (goods, the material library,
 * recommended categories, reviews) and ShopApi's brand picker (see Backend.kt). Every change to a
 * goods item is written to goods_operations, which the operation records read.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydenex.shop.main.bean.BrandBean
import com.sydenex.shop.main.bean.EvaluateBean
import com.sydenex.shop.main.bean.GoodsCategoryBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.OperationRecordsBean

val goodsRoutes: Map<String, Handler> = mapOf(
    "/api/goods/getCategory" to { c ->
        c.account()
        val all = c.store.table("goods_categories")
        all.filter { it.int("parent_id") == 0 }.map { top ->
            bean(GoodsCategoryBean::class.java, top.deepCopy().apply { add("child", obj("v" to all.filter { it.int("parent_id") == top.int("id") })["v"]) })
        }
    },
    // approved platform brands and the shop's own, of the category (brand category 0: any)
    "/api/brands/getBrands" to { c ->
        val shop = c.shop().int("id")
        val category = c.filter("category_id")
        c.store.find("brands", "status" to 1).filter { it.int("shop_id") in listOf(0, shop) }
            .filter { category == null || it.int("category_id") in listOf(0, category) }.map { bean(BrandBean::class.java, it) }
    },
    "/api/goods/getGoodsInfo" to { c -> bean(GoodsDetailBean::class.java, c.detail(c.own("goods", c.str("goods_id")))) },
    // the goods of exactly that status (-1 refused), not deleted, whose name holds the keyword
    "/api/goods/getMyGoodsList" to { c ->
        val rows = c.mine("goods").filter { !it.bool("is_delete") && it.int("status") == c.int("status") }
        c.page(rows.filter { it.str("goods_name").contains(c.str("keyword")) }.map { c.detail(it) }, GoodsDetailBean::class.java)
    },
    // status 0 submits goods off shelf (2) or refused (-1) for review; status 2 takes goods on sale (1) off
    "/api/goods/setGoodsStatus" to { c ->
        val status = c.int("status", 0)
        val goods = c.all("id[]").ifEmpty { c.all("id") }.map { c.own("goods", it) }
        if (goods.isEmpty()) throw Fail(400, "请选择商品")
        val from = if (status == 2) listOf(1) else if (status == 0) listOf(2, -1) else listOf()
        goods.firstOrNull { it.int("status") !in from || it.bool("is_delete") }?.let { throw Fail(400, "${it.str("goods_name")}当前状态不能操作") }
        goods.forEach { it.addProperty("status", status); c.log(it, if (status == 2) "下架" else "提交审核") }
        ""
    },
    "/api/goods/deleteGoods" to { c ->
        c.own("goods").also { it.addProperty("is_delete", 1); c.log(it, "删除商品") }
        ""
    },
    "/api/goods/addGoods" to { c ->
        val goods = c.store.create("goods", c.fill(obj("shop_id" to c.shop().int("id"), "is_delete" to 0)))
        goods.addProperty("share_url", "${c.base}share/goods/${goods.int("id")}")
        c.log(goods, "发布商品")
        ""
    },
    "/api/goods/editGoods" to { c -> c.log(c.fill(c.own("goods")), "编辑商品"); "" },
    "/api/goods/shop_operation" to { c ->
        val rows = c.mine("goods_operations").map { record ->
            val goods = c.store.find("goods", "id" to record.int("goods_id")).firstOrNull() ?: JsonObject()
            record.deepCopy().apply { addProperty("goods_name", goods.str("goods_name")); addProperty("product_cover", goods.str("product_cover")) }
        }
        c.page(rows, OperationRecordsBean::class.java)
    },
    // spec_list [{spec_id, stock}]: adds each stock to the goods' spec row
    "/api/goods/addGoodsStock" to { c ->
        val goods = c.own("goods", c.str("goods_id"))
        val adds = JsonParser.parseString(c.str("spec_list")).asJsonArray.map { it.asJsonObject }.map { add ->
            val row = goods.list("spec_info").firstOrNull { it.int("id") == add.int("spec_id") } ?: throw Fail(400, "规格不存在")
            row to (add.str("stock").ifEmpty { "0" }.toIntOrNull()?.takeIf { it >= 0 } ?: throw Fail(400, "请输入正确的库存"))
        }
        adds.forEach { (row, stock) -> row.addProperty("stock", (row.int("stock") + stock).toString()) }
        c.log(sumSpecs(goods), "补充库存：+${adds.sumOf { it.second }}")
        ""
    },
    "/api/goods/setPromotion" to { c -> c.toggle("is_promotion", "促销"); "" },
    "/api/goods/setRecommend" to { c -> c.toggle("is_recommend", "强推"); "" },
    // the library's goods of the category, less those the shop has copied already
    "/api/Goodssource/getGoodsList" to { c ->
        val copied = c.mine("goods").filter { !it.bool("is_delete") }.map { it.int("source_id") }
        val rows = c.store.table("material_goods").filter { it.int("id") !in copied && it.str("goods_name").contains(c.str("keyword")) }
        c.page(rows.filter { c.filter("category_id") in listOf(null, it.int("category_id")) }.map { c.detail(it) }, GoodsDetailBean::class.java)
    },
    "/api/Goodssource/getGoodsInfo" to { c -> c.account(); bean(GoodsDetailBean::class.java, c.detail(c.store.byId("material_goods", c.str("goods_id")))) },
    // a copy of the library's goods into the shop, off shelf
    "/api/Goodssource/addMyGoods" to { c ->
        val source = c.store.byId("material_goods", c.str("goods_id"))
        if (c.mine("goods").any { it.int("source_id") == source.int("id") && !it.bool("is_delete") }) throw Fail(400, "该商品已添加")
        val goods = c.store.create("goods", source.deepCopy().apply {
            remove("id"); remove("create_time"); remove("sell_count")
            listOf("shop_id" to c.shop().int("id"), "source_id" to source.int("id"), "status" to 2).forEach { (k, v) -> addProperty(k, v) }
        })
        goods.addProperty("share_url", "${c.base}share/goods/${goods.int("id")}")
        c.log(goods, "从素材库添加")
        ""
    },
    "/api/Recommendcategory/getMyRecommend" to { c ->
        c.mine("recommend_categories").map { record ->
            val category = c.store.byId("goods_categories", record.int("category_id"))
            bean(GoodsCategoryBean::class.java, obj("id" to record.int("id"), "name" to category.str("name"),
                "category_name" to category.str("name"), "img_url" to category.str("img_url")))
        }
    },
    "/api/Recommendcategory/addRecommend" to { c ->
        val category = c.store.byId("goods_categories", c.str("category_id"))
        if (c.mine("recommend_categories").any { it.int("category_id") == category.int("id") }) throw Fail(400, "该分类已推荐")
        c.store.create("recommend_categories", obj("shop_id" to c.shop().int("id"), "category_id" to category.int("id")))
        ""
    },
    "/api/Recommendcategory/delRecommend" to { c -> c.store.table("recommend_categories").remove(c.own("recommend_categories")); "" },
    // one page of the reviews (goods_score -1 all, 2 good, 1 middle, 0 bad) with the counts by score
    "/api/Comment/getMyCommentList" to { c ->
        val all = c.mine("reviews").newest("add_time")
            .filter { c.filter("goods_id") in listOf(null, it.int("goods_id")) && c.filter("order_id") in listOf(null, it.int("order_id")) }
        val rows = all.filter { c.int("goods_score") in listOf(-1, it.int("goods_score")) }
        c.page(rows.map { c.review(it) }, EvaluateBean::class.java).apply {
            addProperty("total_num", all.size)
            listOf("bad_num", "middle_num", "good_num").forEachIndexed { score, name -> addProperty(name, all.count { it.int("goods_score") == score }) }
        }
    },
    "/api/Comment/getCommentDetail" to { c -> bean(EvaluateBean::class.java, c.review(c.own("reviews"))) },
    "/api/Comment/replyComment" to { c ->
        val review = c.own("reviews")
        if (c.str("comment").isBlank()) throw Fail(400, "请输入回复内容")
        val replies = review.list("reply_list")
        review.add("reply_list", obj("v" to replies + obj("id" to replies.size + 1, "comment" to c.str("comment"), "add_time" to now()))["v"])
        ""
    },
)

/**
 * The goods (or library goods) as the detail screen reads it: names of its category and brand, review count and rate,
 * and for a shop's goods the units its paid orders hold as sell_count.
 */
fun Call.detail(goods: JsonObject): JsonObject = sumSpecs(goods.deepCopy()).apply {
    val reviews = store.find("reviews", "goods_id" to goods.int("id"))
    addProperty("goods_id", goods.int("id"))
    if (goods.has("shop_id")) addProperty("sell_count", lines(paid()).filter { it.int("goods_id") == goods.int("id") }.sumOf { it.int("num") }.toString())
    addProperty("category_name", store.find("goods_categories", "id" to goods.int("category_id")).firstOrNull()?.str("name"))
    addProperty("brands_name", store.find("brands", "id" to goods.int("brand_id")).firstOrNull()?.str("name"))
    addProperty("comm_count", reviews.size.toString())
    addProperty("comment_rate", if (reviews.isEmpty()) "100" else (reviews.count { it.int("goods_score") == 2 } * 100 / reviews.size).toString())
}

/** The review with its goods, its customer and its score's name. */
private fun Call.review(review: JsonObject): JsonObject = review.deepCopy().apply {
    val goods = store.find("goods", "id" to review.int("goods_id")).firstOrNull() ?: JsonObject()
    val user = store.find("users", "id" to review.int("uid")).firstOrNull() ?: JsonObject()
    addProperty("goods_name", goods.str("goods_name"))
    addProperty("product_cover", goods.str("product_cover"))
    addProperty("user_nickname", user.str("user_nickname"))
    addProperty("avatar", user.str("avatar"))
    addProperty("goods_score_txt", listOf("差评", "中评", "好评")[review.int("goods_score")])
}

private fun Call.log(goods: JsonObject, content: String) =
    store.create("goods_operations", obj("shop_id" to goods.int("shop_id"), "goods_id" to goods.int("id"), "content" to content))

private fun Call.toggle(field: String, name: String) {
    val goods = own("goods", str("goods_id"))
    goods.addProperty(field, if (goods.bool(field)) 0 else 1)
    log(goods, if (goods.bool(field)) "设置$name" else "取消$name")
}

/**
 * The goods' fields from the release form, sent to review. goods_spec holds the main and the
 * optional second spec with their options, and the price, cost price and stock of each pair, main
 * spec first; a row whose pair the goods had keeps its id.
 */
private fun Call.fill(goods: JsonObject): JsonObject {
    if (str("goods_name").isBlank()) throw Fail(400, "请输入商品名称")
    store.byId("goods_categories", str("category_id"))
    val spec = JsonParser.parseString(str("goods_spec")).asJsonObject
    val options = listOf("spec1_info", "spec2_info").map { name ->
        spec.get(name)?.takeIf { it.isJsonObject }?.asJsonObject?.let { it.str("spec_name") to it.list("spec_option") }
    }
    val main = options[0] ?: throw Fail(400, "请设置商品规格")
    val second = options[1]?.second.orEmpty()
    val pairs = main.second.flatMap { a -> second.ifEmpty { listOf(null) }.map { b -> a.str("spec_value") to (b?.str("spec_value") ?: "") } }
    val lists = listOf("price_list", "costprice_list", "stock_list").map { name -> spec.list(name, pairs.size) }
    if (pairs.isEmpty() || lists.any { list -> list.any { it.toDoubleOrNull() == null } }) throw Fail(400, "请完善规格信息")
    var next = store.table("goods").flatMap { it.list("spec_info") + it.list("spec1_list") + it.list("spec2_list") }.maxOfOrNull { it.int("id") } ?: 0
    val old = goods.list("spec_info").associateBy { it.str("spec1_value") to it.str("spec2_value") }
    val rows = pairs.mapIndexed { i, pair ->
        obj("id" to (old[pair]?.int("id") ?: ++next), "spec1_value" to pair.first, "spec2_value" to pair.second,
            "price" to lists[0][i], "cost_price" to lists[1][i], "stock" to lists[2][i])
    }
    options.forEachIndexed { i, option ->
        goods.addProperty("spec_name${i + 1}", option?.first ?: "")
        goods.add("spec${i + 1}_list", obj("v" to option?.second.orEmpty().map {
            obj("id" to ++next, "spec_value" to it.str("spec_value"), "spec_img" to it.str("spec_img"), "spec_type" to i + 1)
        })["v"])
    }
    store.update(goods, this, "goods_name", "product_cover", "category_id", "brand_id", "keyword", "unit", "freight", "goods_content")
    goods.add("goods_img", JsonArray().apply { str("goods_img").split(',').filter { it.isNotBlank() }.forEach { add(it) } })
    goods.add("spec_info", obj("v" to rows)["v"])
    goods.addProperty("status", 0)
    return sumSpecs(goods)
}

/** A list of texts of the spec JSON, which must hold one per spec row. */
private fun JsonObject.list(name: String, size: Int): List<String> =
    (get(name) as? JsonArray)?.map { it.asString }?.takeIf { it.size == size } ?: throw Fail(400, "请完善规格信息")
