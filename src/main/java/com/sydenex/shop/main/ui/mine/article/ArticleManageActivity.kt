/*
 * Lists the user's articles page by page and lets them add, edit, delete or toggle the visibility
 * of each one, or, in picking mode, hands a tapped article back to the caller. start opens the
 * screen for a result, loadData fills the adapter from the article-list call, and onRestart
 * reloads from the first state so changes made in the add or edit screens show up. Delete and
 * show/hide call the API first and change only the matching local row once the call succeeds.
 */
package com.sydenex.shop.main.ui.mine.article

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.ArticleManageAdapter
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.bean.Page
import java.io.Serializable
import org.jetbrains.anko.startActivity

class ArticleManageActivity : BaseListActivity() {

    companion object {
        /**
         * type is used both as the intent extra and as the request code, so context must be an
         * Activity or the cast fails.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, ArticleManageActivity::class.java)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, type)
        }
    }

    // -1 opens the list for browsing; any other value picks an article and returns it as the result
    private val type by lazy { intent.getIntExtra("type", -1) }

    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override val mAdapter = ArticleManageAdapter()

    /**
     * Asks for confirmation first; the row is looked up by position when the user confirms and
     * again on success, so this relies on the list not shifting in between.
     */
    private fun del(position: Int) {
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setTitle("温馨提示")
            setMessage("是否确认删除？")
            addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                launchNet(api.delArticleAsync(id = mAdapter.data[position].id), object: NetCallBack<String>(dialog = this@ArticleManageActivity.dialog("删除中")){
                    override fun onSuccess(result: String) {
                        mAdapter.remove(mAdapter.data[position])
                    }

                }, scope)
            }
        }.create().show()
    }

    private fun showHide(position: Int) {
        // On success the status is flipped locally instead of refetching: 0 becomes 1, and any
        // other value becomes 0.
        launchNet(api.showHideAsync(id = mAdapter.data[position].id), object: NetCallBack<String>(dialog = dialog("")){
            override fun onSuccess(result: String) {
                if (mAdapter.data[position].status == 0) {
                    mAdapter.data[position].status = 1
                } else {
                    mAdapter.data[position].status = 0
                }
                mAdapter.notifyItemChanged(position)
            }

        }, scope)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("文章管理")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.articleListAsync(page = currentPage), object: NetCallBack<Page<ArticleBean>>(){
            override fun onSuccess(result: Page<ArticleBean>) {
                // With refresh true the old rows are cleared so the page replaces them; with false
                // the page is appended after the rows already shown.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)

                loadFinished(result.last_page)
            }

        }, scope)
    }

    override fun onRestart() {
        super.onRestart()
        // Runs each time the screen comes back into view, so articles added or edited in other
        // screens appear without a manual refresh.
        loadData(true)
    }

    override fun setListener() {
        toolbarRight.apply {
            text = "添加"
            setOnClickListener {
                startActivity<AddArticleActivity>()
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (type != -1) {
                val intent = Intent()
                intent.putExtra("data", mAdapter.data[position] as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                ArticleDetailActivity.start(activity, mAdapter.data[position].id)
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_edit -> AddArticleActivity.start(activity, mAdapter.data[position])
                R.id.tv_delete -> del(position)
                // The show and hide buttons share one toggle; the current status decides which way
                // it flips.
                R.id.tv_show -> showHide(position)
                R.id.tv_hide -> showHide(position)
            }
        }
    }
}
