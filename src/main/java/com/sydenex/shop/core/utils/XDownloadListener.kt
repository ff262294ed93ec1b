/*
 * A FileDownloadListener that turns the library's calls into two: completed goes to downloaded and
 * failures go to error. Every other callback is an empty override, so subclasses override only
 * what they use.
 */
package com.sydenex.shop.core.utils

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/** A FileDownloader listener told only when a download starts, completes or fails. */
abstract class XDownloadListener : FileDownloadListener() {

    open fun downloaded(task: BaseDownloadTask) {}

    override fun error(task: BaseDownloadTask, e: Throwable) {}

    /**
     * downloaded is open with an empty body, so a subclass that doesn't override it ignores
     * completion.
     */
    override fun completed(task: BaseDownloadTask) = downloaded(task)

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun warn(task: BaseDownloadTask) {}
}
