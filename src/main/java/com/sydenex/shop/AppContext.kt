/*
 * Application subclass that stores itself in the companion's context when created. Reading
 * uploadManager before it is assigned throws.
 */
package com.sydenex.shop

import android.app.Application

import com.qiniu.android.storage.UploadManager

class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        /**上下文*/
        lateinit var context: AppContext
            private set

        /**七牛上传管理*/
        lateinit var uploadManager: UploadManager
    }
}
