/*
 * Lets the user create a new article or edit an existing one, chosen by whether an ArticleBean
 * arrived as the "data" extra. In edit mode, init copies that bean's id, cover URL, title and
 * content into the screen and the fields. A tap on the cover opens the picture chooser, and a tap
 * on the detail row opens EditGoodsDescActivity. Both return through onActivityResult: a picked
 * file is uploaded and its URL kept in pic, and edited text is kept in detail. add sends the
 * validated fields to the add or edit endpoint and closes the screen on success.
 */
package com.sydenex.shop.main.ui.mine.article

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.ui.shop.release.EditGoodsDescActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_add_article.*
import java.io.File

class AddArticleActivity : BaseActivity() {
    /**
     * Non-null only when the launcher passed an ArticleBean; initView and add both branch on it,
     * so create versus edit is fixed for the whole launch.
     */
    private val data by lazy { intent.getSerializableExtra("data") }
    /**
     * Stays 0 in create mode and is sent only by the edit call.
     */
    private var articleId = 0
    /**
     * Holds the uploaded cover URL, never a local path; it stays empty until init or a successful
     * upload, and add rejects it while empty.
     */
    private var pic = ""
    private var detail = ""

    override fun getLayoutId() = R.layout.activity_add_article

    override fun initView() {
        setToolbar("发布文章")
        et_title.setTextHint("请输入文章标题（必填）")
        et_title.setMaxNum("30")
        if (data != null) {
            init()
            tv_add.text = "编辑"
        }
    }

    private fun init() {
        // The cast relies on the extra being an ArticleBean, which start always supplies.
        val bean = data as ArticleBean
        articleId = bean.id
        img_pic.load16Round(bean.image_url)
        et_title.setText(bean.title)
        tv_detail.text = "已编辑"
        detail = bean.content
        pic = bean.image_url
    }

    override fun setListener() {
        img_pic.setOnClickListener {
            BaseUtils.choosePic(activity, 1, 1, true)
        }
        tv_detail.setOnClickListener {
            EditGoodsDescActivity.start(activity, "文章详情", detail)
        }
        tv_add.setOnClickListener {
            add()
        }
    }

    private fun add() {
        // Each check returns from add on its first failure, so the cover is validated before the
        // title and the title before the detail; nothing is sent until all three pass.
        pic.checkNotEmpty("请上传封面") ?: return
        et_title.text.toString().checkNotEmpty("请输入标题") ?: return
        detail.checkNotEmpty("请编辑文章详情") ?: return
        // Create mode calls addArticleAsync without an id, while edit mode calls editArticleAsync
        // with the id kept from init.
        val call = if (data == null) RetrofitClient.instance.create(CommonApi::class.java)
            .addArticleAsync(titile = et_title.text.toString(), image_url = pic, content = detail)
        else RetrofitClient.instance.create(CommonApi::class.java).editArticleAsync(id = articleId, title = et_title.text.toString(), image_url = pic, content = detail)
        launchNet(this, call, object : NetCallBack<String>(dialog = dialog("加载中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                finish()
            }
        }, scope)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves pic and detail at their previous values.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // 6 comes back from the description editor, anything else from the picture chooser
        if (requestCode != 6) {
            // Only the first selected path is uploaded.
            uploadImage(File(Matisse.obtainPathResult(data)[0]))
        } else {
            detail = data.getStringExtra("desc") as String
            // The label only reflects the returned text; an empty description is still stopped
            // later by add.
            tv_detail.text = if (TextUtils.isEmpty(detail)) "未编辑" else "已编辑"
        }
    }

    private fun uploadImage(file: File) {
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                // pic changes only in the success callback, so a failed upload keeps the previous
                // cover.
                pic = url
                img_pic.load16Round(pic)
            }
        })
    }

    companion object {
        fun start(context: Context, data: ArticleBean) {
            val intent = Intent(context, AddArticleActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }
}
