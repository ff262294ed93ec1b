/*
 * Describes a category that nests child categories of the same type, forming a tree.
 */
package com.sydenex.shop.main.bean

import java.util.ArrayList

/**
 * Only mipmap can change after construction; data-class equality and hashing walk the whole child
 * subtree.
 */
data class GoodsCategoryBean(val child: ArrayList<GoodsCategoryBean>, val id: Int, var mipmap: Int, val img_url: String,
                             val name: String, val category_name: String) {
}
