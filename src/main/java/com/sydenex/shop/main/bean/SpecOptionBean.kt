/*
 * One spec option value with its image string, serializable alongside SpecBean.
 */
package com.sydenex.shop.main.bean

import java.io.Serializable

data class SpecOptionBean(
        var spec_value: String,
        var spec_img: String
) : Serializable
