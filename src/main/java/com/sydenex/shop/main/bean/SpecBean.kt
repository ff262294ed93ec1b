/*
 * A named spec and its mutable option list, all Java-serializable.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class SpecBean(
        var spec_name: String,
        var spec_option: ArrayList<SpecOptionBean>
) : Serializable
