/*
 * Lets the user add a brand from a name and one uploaded picture. Tapping the picture opens a
 * picker through BaseUtils, and the chosen file returns in onActivityResult. That file is
 * uploaded, and the returned URL is stored in pic and shown in the image view. The toolbar confirm
 * button runs add(), which needs both a name and a non-empty pic, so an upload must succeed before
 * a brand can be submitted.
 */
package com.sydenex.shop.main.ui.mine.brand

import android.app.Activity
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.load16Round
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_add_brand.*

import java.io.File

class AddBrandActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_add_brand

    override fun initView() {
        setToolbar("添加品牌")
    }

    override fun setListener() {
        toolbarRight.text = "确定"
        toolbarRight.setOnClickListener {
            add()
        }
        img_pic.setOnClickListener {
            requestCameraPerm()
        }
    }
    /**
     * Each check returns early when checkNotEmpty yields null, so the request is sent only once
     * both values pass.
     */
    private fun add() {
        et_name.text.toString().checkNotEmpty("请输入品牌名字") ?: return
        pic.checkNotEmpty("请上传图片") ?: return
        launchNet(
            this,
            RetrofitClient.instance.create(CommonApi::class.java)
                .addBrandsAsync(
                    name = et_name.text.toString(),
                    pic = pic
                ),
            object : NetCallBack<String>(dialog = dialog("添加中")) {
                // Finishing returns to BrandManageActivity, which reloads its list in onResume, so
                // the new brand appears there.
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                    finish()
                }
            },
            scope
        )

    }
    /**
     * Stays empty until an upload succeeds, and then holds the uploaded URL rather than a local
     * path.
     */
    private var pic = ""
    private fun requestCameraPerm() {
        BaseUtils.choosePic(activity, 1, 1, true)
    }

    private fun uploadImage(file: File) {
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                pic = url
                img_pic.load16Round(pic)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the first path of the Matisse result is uploaded.
            val imgPath = Matisse.obtainPathResult(data)
            uploadImage(File(imgPath[0]))
        }
    }

}
