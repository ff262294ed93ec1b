/*
 * Reply to a single upload; the address sits at data.file.url.
 */
package com.sydenex.shop.main.bean

data class UploadFileBean(
    val code: Int,
    val message: String,
    val `data`: Data
) {
    data class Data(val file: File)

    data class File(val url: String)
}
