package com.sydenex.shop.utils

/**
 * Told the address of an uploaded image (several addresses joined by commas for a multi-upload).
 */
interface UploadCallback {
    fun success(url: String)
}
