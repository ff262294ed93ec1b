package com.sydenex.shop.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the order list: 1 the order's head, 2 one of its goods, 3 its foot.
 */
class MultiOrderBean(private val type: Int, val order: OrderBean, val goods: GoodsDetailBean?) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
