/*
 * Rich-text editor for a goods description. start opens it with request code 6, passing a toolbar
 * title and any existing HTML, and initView sets up the editor and loads that HTML when it is not
 * empty. The add-picture button calls BaseUtils.choosePic; the picked file comes back through
 * onActivityResult and goes to uploadImage, whose success callback inserts the returned URL into
 * the editor as an image. The complete button ends the screen, returning the editor's HTML under
 * "desc" with RESULT_OK, or RESULT_CANCELED when the HTML is empty.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.sydenex.shop.widget.RichEditor
import com.zhihu.matisse.Matisse
import java.io.File

/**
 * 编辑商品描述
 */
class EditGoodsDescActivity : BaseActivity() {

    companion object{
        fun start(context: Activity, title:String,desc:String) {
            val intent = Intent(context, EditGoodsDescActivity::class.java)
            intent.putExtra("desc",desc)
            intent.putExtra("title",title)
            // The caller's onActivityResult has to match request code 6 to pick up the returned
            // "desc".
            context.startActivityForResult(intent, 6)
        }
    }

    /**
     * title falls back to "" so setToolbar always gets a string; desc may stay null, which the
     * isEmpty check in initView covers.
     */
    private val title by lazy { intent.getStringExtra("title")?:"" }
    private val desc by lazy { intent.getStringExtra("desc") }

    private fun uploadImage(file: File) {
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
               findViewById<RichEditor>(R.id.editor).focusEditor()
                // The image is added only after the upload reports success, using the URL the
                // server returned rather than the local file path.
                findViewById<RichEditor>(R.id.editor).insertImage(url, "")
            }
        })

    }

    override fun getLayoutId() = R.layout.activity_edit_goods_desc
    override fun initView() {
        setToolbar(title)
        findViewById<RichEditor>(R.id.editor).setEditorFontSize(16)
        findViewById<RichEditor>(R.id.editor).setInputEnabled(true)
        findViewById<RichEditor>(R.id.editor).setPadding(16, 16, 16, 16)
        findViewById<RichEditor>(R.id.editor).setPlaceholder("请编辑内容")
        if (!TextUtils.isEmpty(desc)) {
            findViewById<RichEditor>(R.id.editor).setHtml(desc)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so any RESULT_OK that carries data is treated as a picker
        // result, and just the first selected path is uploaded.
        when (resultCode) {
            Activity.RESULT_OK -> {
                data?.let {
                    uploadImage(File(Matisse.obtainPathResult(it)[0]))
                }
            }
        }

    }

    override fun setListener() {
        findViewById<TextView>(R.id.add_pic_btn).setOnClickListener {

            BaseUtils.choosePic(this, 1, 1)
        }
        findViewById<TextView>(R.id.complete_btn).setOnClickListener {

            val html = findViewById<RichEditor>(R.id.editor).html
            // An empty editor returns RESULT_CANCELED with no intent, so no "desc" extra reaches
            // the caller in that case.
            if(TextUtils.isEmpty(html)){
                setResult(Activity.RESULT_CANCELED)
            }else {
                setResult(Activity.RESULT_OK, Intent().putExtra("desc", html))
            }
            finish()
        }

    }

}
