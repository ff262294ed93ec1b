package com.sydenex.shop.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * JPush: the shop's id is this device's alias, so pushes for the shop reach it while push runs.
 */
object JPushUtil {
    private const val ALIAS_SEQUENCE = 1

    fun initJPush(context: Context) {
        JPushInterface.init(context)
    }

    /** Resumes push and binds the alias (the shop id). */
    fun startPush(context: Context, alias: String) {
        JPushInterface.resumePush(context)
        JPushInterface.setAlias(context, ALIAS_SEQUENCE, alias)
    }

    /** Unbinds the alias and stops push (logout, or no shop). */
    fun stopPush(context: Context) {
        JPushInterface.deleteAlias(context, ALIAS_SEQUENCE)
        JPushInterface.stopPush(context)
    }
}
