/*
 * Downloads a document into the app's external "pdf" folder and shows it with a PDFView. The url
 * and file name come from the launching URI's query parameters when one is present, otherwise from
 * Intent extras. Empty urls, urls with an unaccepted suffix and names that resolve outside the
 * folder close the screen. A finished earlier download is reused; otherwise XDownloadManager
 * starts one, showing a tip dialog on start and closing the screen on error. loadFile dismisses
 * the dialog, and onDestroy pauses the task whose id singleTaskId stores.
 */
package com.sydenex.shop.main.ui.mine.report

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.utils.XDownloadListener
import com.sydenex.shop.core.utils.XDownloadManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.matchParent
import java.io.File

class PDFViewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_pdf_view
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    companion object {
        /**
         * An empty fileName makes initView use the last path segment of the url as the local name.
         */
        fun start(context: Context, url: String, fileName: String = "") {
            val intent = Intent(context, PDFViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("fileName", fileName)
            context.startActivity(intent)
        }
    }

    /**
     * Created on first use, which is either the download's start callback or the dismiss in
     * loadFile.
     */
    val mDialog: QMUITipDialog by lazy { getDialog() }
    override fun initView() {
        setToolbar("分析报告", true)

        val url: String
        val fileName: String

        val data = intent.data

        // When launched through a URI, its query parameters take priority and any extras are
        // ignored.
        if (data != null) {
            url = data.getQueryParameter("url") ?: ""
            fileName = data.getQueryParameter("fileName") ?: ""
        } else {
            url = intent.getStringExtra("url") ?: ""
            fileName = intent.getStringExtra("fileName") ?: ""
        }
        if (url.isEmpty()) {
            finish()
            return
        }
        if (!isDocument(url)) {
            finish()
            return
        }
        val name = if (fileName.isEmpty()) {
            url.split("/").last()
        } else {
            fileName
        }
        val baseDir = getExternalFilesDir("pdf")!!
        val file = File(baseDir.absolutePath + "/" + name)
        // Canonical paths resolve "..", so a name like "../x.pdf" lands outside the folder and is
        // rejected; the trailing separator also rejects a sibling folder such as "pdf2", and an
        // empty name, which resolves to the folder itself.
        if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
            finish()
            return
        }
        // Reuse a finished download, otherwise start the download; both from the UI thread
        doAsync {
            if (!XDownloadManager.getInstance().isComplete(url, file.absolutePath)) uiThread {
                // The id is kept for onDestroy; when the completed file is reused no task starts
                // and the id stays 0.
                singleTaskId = XDownloadManager.getInstance()
                    .start_download(url, file.absolutePath, object : XDownloadListener() {
                        override fun downloaded(task: BaseDownloadTask) {
                            val filePath = task.targetFilePath
                            loadFile(filePath)
                            LogUtils.d("下载完成")
                        }

                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            ToastUtils.showShort("文件加载错误")
                            finish()
                            LogUtils.d("error taskId:${task.id},e:${e.localizedMessage}")
                        }

                        // The isShowing check stops a second show if start is reported again; any
                        // exception from show is printed and swallowed, so the download goes on.
                        override fun started(task: BaseDownloadTask) {
                            LogUtils.d("${task.id}开始下载")
                            try {
                                if (!mDialog.isShowing)
                                    mDialog.show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                    })
            } else uiThread {
                loadFile(file.absolutePath)
            }
        }
    }

    var singleTaskId: Int = 0
    override fun onDestroy() {
        XDownloadManager.getInstance().pause_single(singleTaskId)
        super.onDestroy()
    }

    /**
     * Called from both the cached branch and the download callback; in the cached branch the
     * dialog was never shown, and dismiss still runs.
     */
    fun loadFile(filePath: String) {
        val file = File(filePath)
        findViewById<PDFView>(R.id.pdfView).fromFile(file).load()
        mDialog.dismiss()
    }

    private val rootView: FrameLayout by lazy {
        FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Matching is case-sensitive on the string's end, so "REPORT.PDF" is rejected.
     */
    private fun isDocument(filePath: String?): Boolean {
        if (filePath == null) {
            return false
        }
        return filePath.endsWith("xlsx")
                || filePath.endsWith("xls")
                || filePath.endsWith("doc")
                || filePath.endsWith("docx")
                || filePath.endsWith("ppt")
                || filePath.endsWith("pptx")
                || filePath.endsWith("txt")
                || filePath.endsWith("attach")
                || filePath.endsWith("pdf")
    }

}
