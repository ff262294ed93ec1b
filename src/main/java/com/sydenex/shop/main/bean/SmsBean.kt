package com.sydenex.shop.main.bean

//短信返回
data class SmsBean(
        val code: String
)
