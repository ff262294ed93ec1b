/*
 * Lets the user edit a comma-separated list of banner images and returns the edited list to the
 * caller. The incoming "banner" extra is split into the grid adapter. Picked images are appended
 * to the grid from onActivityResult. When the user confirms, web URLs are kept as they are and
 * local paths are uploaded first. The combined string then goes back through setResult, which also
 * finishes the activity.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.main.adapter.shop.ChooseImageAdapter
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_add_banner.*
import java.io.File
import java.net.URLEncoder

class AddBannerActivity : BaseActivity() {

    /**
     * Lazy, so it is read on first use in initView; a missing extra becomes "", which skips
     * prefilling.
     */
    private val banner by lazy {
        intent.getStringExtra("banner") ?: ""
    }

    companion object {
        /**
         * Launches with request code 2; the caller reads the edited list from the "banner" extra
         * of the result.
         */
        fun start(context: Activity, banner: String) {
            context.startActivityForResult(
                Intent(context, AddBannerActivity::class.java).apply {
                    putExtra("banner", banner)
                }, 2
            )
        }
    }

    /**
     * Request code for the image picker, checked again in onActivityResult.
     */
    private val REQUEST_CODE = 1

    private val imgAdapter: ChooseImageAdapter = ChooseImageAdapter(maxCount = 9)

    /**
     * Holds the entries starting with "http" from the last confirm; it is cleared before each
     * rebuild.
     */
    private val picList = ArrayList<String>()

    /**
     * Sends RESULT_OK with the joined string and closes the screen, so it must run only once per
     * confirm.
     */
    private fun setResult(pics: String) {
        val intent = Intent()
        intent.putExtra("banner", pics)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private fun uploadImage(files: HashMap<String, File>) {
        BaseUtils.uploadMulImage(activity,
            files,
            object : UploadCallback {
                override fun success(url: String) {
                    // The uploaded url goes after the kept remote entries; with picList [a, b] and
                    // url c this gives getStringStrs([a, b]) + ",c".
                    setResult(
                        if (picList.size > 0) {
                            BaseUtils.getStringStrs(picList) + "," + url
                        } else {
                            url
                        }
                    )

                }
            })
    }

    override fun initView() {
        setToolbar("轮播图", true)
        toolbarRight.text = "确定"
        toolbarRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Sorts grid entries: those starting with "http" are kept, and any other entry is
                // treated as a local file path keyed by its URL-encoded name, so a second file
                // with the same name replaces the first in the map.
                picList.clear()
                val files =
                    HashMap<String, File>()
                for (str in imgAdapter.mData) {
                    if (!str.startsWith("http")) {
                        val file = File(str)
                        files[URLEncoder.encode(
                            file.name,
                            "UTF-8"
                        )] = file
                    } else {
                        picList.add(str)
                    }
                }

                // Nothing local to upload, so the result returns at once without a network call.
                if (files.size == 0) {
                    setResult(BaseUtils.getStringStrs(picList))
                } else {
                    uploadImage(files)
                }
            }
        })
        recyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                3
            )
        )
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                10,
                true
            )
        )
        recyclerView.setAdapter(imgAdapter)


        // For example, "a,b" adds two items, a and b.
        if (!TextUtils.isEmpty(banner)){
            val imgs =banner.split(",")
            for (img in imgs){
                imgAdapter.addData(img)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks leave the grid unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (Matisse.obtainPathResult(data) != null && Matisse.obtainPathResult(data).size > 0) {
            if (requestCode == REQUEST_CODE) {
                val imgs = Matisse.obtainPathResult(data)
                for (img in imgs) {
                    // Picks beyond nine items in the adapter are dropped silently.
                    if (imgAdapter.mData.size < 9) {
                        imgAdapter.addData(img)
                    }
                }
            }
        }
    }


    override fun setListener() {
        imgAdapter.setOnClickListener(object : ChooseImageAdapter.PushImageListener {
            override fun onItemClick(view: View, position: Int) {
                // "-1" marks the add-image placeholder item
                if (imgAdapter.getItem(position) == "-1") {
                    // Opens the picker with REQUEST_CODE and a limit of 9, matching the adapter's
                    // maxCount.
                    BaseUtils.choosePic(
                        activity,
                        REQUEST_CODE,
                        9,
                        false
                    )
                } else {
                    // Only taps on the image view open the preview; other child views of the item
                    // do nothing here.
                    if (view is ImageView) {
                        BaseUtils.showBigImage(activity, imgAdapter.mData, position)
                    }
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_banner
    }

    override fun hasToolbar(): Boolean {
        return true
    }

}
