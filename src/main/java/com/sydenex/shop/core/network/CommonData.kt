package com.sydenex.shop.core.network

/**
 * The envelope of every answer: code 200 is success and data holds the result; any other code is
 * a failure that msg tells of.
 */
data class CommonData<T>(
    val code: Int,
    val msg: String?,
    val `data`: T
)
