package com.sydenex.shop.core.utils

import android.app.Application
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

/**
 * Single-file downloads through FileDownloader. FileDownloader writes to a temporary file and
 * puts the target file in place only when the download has completed.
 */
class XDownloadManager private constructor() {

    fun initDownloader(application: Application) {
        FileDownloader.setup(application)
    }

    fun isComplete(url: String, path: String): Boolean = File(path).let { it.isFile && it.length() > 0 }

    /** Downloads [url] to [path]; gives the task's id. */
    fun start_download(url: String, path: String, listener: XDownloadListener): Int =
        FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()

    /** Pauses the task; 0 stands for none. */
    fun pause_single(taskId: Int) {
        if (taskId != 0) FileDownloader.getImpl().pause(taskId)
    }

    companion object {
        private val manager by lazy { XDownloadManager() }

        @JvmStatic
        fun getInstance(): XDownloadManager = manager
    }
}
