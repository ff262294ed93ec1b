/*
 * Edits one spec option, a name plus an optional picture, and returns it as a SpecOptionBean under
 * "spec". start passes any existing option under "data" and a code that is both stored as an extra
 * and used as the request code. initView fills the name and picture from that option, and a
 * nonzero code hides ll_add. Tapping the picture runs choosePic, onActivityResult uploads the
 * first picked file, and uploadImage stores the returned URL in img and shows it. The toolbar's
 * right button refuses an empty name and otherwise returns a new bean built from the typed name
 * and img.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.SpecOptionBean
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse
import java.io.File
import com.sydenex.shop.R

class EditSpecActivity : BaseActivity() {
    companion object {

        /**
         * bean defaults to null for a new option; the context must be an AddGoodsSpecActivity,
         * since it is cast to one to start this screen for a result.
         */
        fun start(context: Context,  code: Int ,bean: SpecOptionBean? = null) {
            val intent = Intent(context, EditSpecActivity::class.java)
            intent.putExtra("data",bean)
            intent.putExtra("code",code)
            (context as AddGoodsSpecActivity).startActivityForResult(intent,code)
        }
    }
    /**
     * null when no option was passed, in which case nothing is prefilled.
     */
    private val data: SpecOptionBean? by lazy { intent.getSerializableExtra("data") as SpecOptionBean? }
    private val code by lazy {
        // 0 when the extra is missing; 0 is also the value that keeps ll_add visible.
        intent.getIntExtra("code",0)
    }
    override fun getLayoutId() = R.layout.activity_edit_spec
    /**
     * The option's picture: an existing option's spec_img, or a newly uploaded one.
     */
    private var img: String = ""

    private fun uploadImage(file: File) {
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                img = url
                findViewById<ImageView>(R.id.img_add).load6Round(url)
            }
        })

    }
    override fun initView() {
        setToolbar("规格设置")
        data?.let {
            // An option whose spec_value equals "自定义" is not prefilled, so both the name field and
            // img stay empty.
            if(it.spec_value != "自定义") {
                findViewById<EditText>(R.id.et_name).setText(it.spec_value)
                findViewById<ImageView>(R.id.img_add).load6Round(it.spec_img)
                img = it.spec_img
            }
        }
        // For example, code 0 leaves ll_add shown, while code 5 or any other nonzero value hides
        // it.
        if(code !=0) {
            gone(findViewById<LinearLayout>(R.id.ll_add))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                data?.let {
                    // img changes only when the upload succeeds; until then it keeps the prefilled
                    // or earlier value.
                    uploadImage(File(Matisse.obtainPathResult(it)[0]))
                }
            }
        }
    }

    override fun setListener() {

        toolbarRight.setOnClickListener {
            if (findViewById<EditText>(R.id.et_name).text.toString().isEmpty()) {
                Toast.makeText(this, "请先输入规格名称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val intent = Intent()

            // The name is taken exactly as typed, and img may be "" when no picture was set or
            // uploaded.
            intent.putExtra("spec", SpecOptionBean(findViewById<EditText>(R.id.et_name).text.toString(), img))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

            findViewById<ImageView>(R.id.img_add).setOnClickListener {
                BaseUtils.choosePic(activity, 0, 1, true)
            }


    }


}
