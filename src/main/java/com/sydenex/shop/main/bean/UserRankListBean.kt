/*
 * Wraps a list of ShopUserBean entries in a Serializable holder.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

class UserRankListBean(var list: List<ShopUserBean>):Serializable
