/*
 * Serializable wrapper around a reassignable list of GoodsDetailBean items.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

class GoodsRankListBean(var list: List<GoodsDetailBean>) : Serializable
