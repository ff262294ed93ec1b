/*
 * Reply to a multi-upload; data lists one url per file.
 */
package com.sydenex.shop.main.bean

data class UploadFilesBean(
    val code: Int,
    val message: String,
    val `data`: List<File>
) {
    data class File(val url: String)
}
