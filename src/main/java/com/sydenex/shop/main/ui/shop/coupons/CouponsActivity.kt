/*
 * Lists the shop's coupons and reloads the whole list from getMyCouponAsync every time the screen
 * resumes. A row can be deleted or edited. When start was given a type, tapping a row instead
 * returns that coupon to the caller. The lazy type field picks between these two branches in the
 * item click listener. A row's child views open the use-range dialog or the receive and use record
 * screens for that coupon's id.
 */
package com.sydenex.shop.main.ui.shop.coupons

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ActivityApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseSwipeListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.CouponsAdapter
import com.sydenex.shop.main.bean.CouponsBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.blankj.utilcode.util.ToastUtils
import org.jetbrains.anko.startActivity

class CouponsActivity : BaseSwipeListActivity() {
    /**
     * Sends the coupon id at position to delCouponAsync behind a "删除中" dialog. The row is removed
     * only on success, and it is found again by reading mAdapter.data[position] when the callback
     * runs.
     */
    override fun delete(position: Int) {
        //删除
        launchNet(
                this,
                api.delCouponAsync(coupon_id = mAdapter.data[position].id),
                object : NetCallBack<String>(dialog = dialog("删除中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("删除成功")
                        mAdapter.remove(mAdapter.data[position])
                    }
                }, scope
        )
    }


    companion object {
        /**
         * The cast throws unless context is an Activity. The type is both the "type" extra and the
         * request code, so the caller's onActivityResult gets it back as requestCode.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, CouponsActivity::class.java)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, type)
        }
    }

    /**
     * Returned to the base through getOpenloadMore and changed only by setOpenloadMore, so load
     * more stays off unless the base turns it on.
     */
    private var openloadMore: Boolean = false

    // -1 when not opened for picking a coupon
    private val type: Int by lazy { intent.getIntExtra("type", -1) }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("优惠券")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun getOpenloadMore(): Boolean {
        return openloadMore
    }

    private val api by lazy { RetrofitClient.instance.create(ActivityApi::class.java) }
    /**
     * One response carries the whole coupon list, so refresh only decides whether old rows are
     * cleared first. loadFinished gets 1 on both success and error, so the loading state ends
     * either way.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
                this,
                api.getMyCouponAsync(),
                object : NetCallBack<List<CouponsBean>>(false) {
                    override fun onSuccess(result: List<CouponsBean>) {
                        if (refresh) {
                            mAdapter.data.clear()
                        }
                        mAdapter.addData(result)
                        loadFinished(1)
                    }

                    override fun onError(e: RequestException) {
                        super.onError(e)
                        loadFinished(1)
                    }
                }, scope
        )
    }

    /**
     * Reloading here with refresh means coupons added or edited in AddCouponsActivity show up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        loadData(true)
    }

    override fun setListener() {
        toolbarRight.text = "添加"
        toolbarRight.setOnClickListener {
            startActivity<AddCouponsActivity>()
        }
        // In pick mode the tapped coupon goes back as the "data" extra with RESULT_OK and the
        // screen closes. Otherwise AddCouponsActivity opens with the coupon's id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (type != -1) {
                val intent = Intent()
                intent.putExtra("data", mAdapter.data[position])
                setResult(RESULT_OK, intent)
                finish()
            } else {
                AddCouponsActivity.start(activity, mAdapter.data[position].id)
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_range -> showUseRange(position)
                R.id.tv_receive_records -> ReceiveRecordsActivity.start(
                        activity,
                        mAdapter.data[position].id
                )
                R.id.tv_use_records -> UseRecordsActivity.start(
                        activity,
                        mAdapter.data[position].id
                )
            }

        }
    }

    /**
     * A use_scope of 1 shows the whole shop and 2 lists the goods names. 3 and 4 show the category
     * and brand names, and any other value gives an empty message.
     */
    private fun showUseRange(position: Int) {
        val data = mAdapter.data[position]
        val content =
                when {
                    data.use_scope == 1 -> "整个店铺"
                    data.use_scope == 2 -> getGoodsString(data.goods_list)
                    data.use_scope == 3 -> data.category_name
                    data.use_scope == 4 -> data.brands_name
                    else -> ""
                }
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setTitle("使用范围")
            setMessage(content)
            addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }
        }.create().show()

    }

    /**
     * Joins the goods names with commas and no trailing comma. For example, names A, B, C give
     * "A,B,C", a single name gives just that name, and an empty list gives "".
     */
    private fun getGoodsString(list: ArrayList<GoodsDetailBean>): String {
        var str = ""
        list.forEachIndexed { index, t ->
            str += if (index == list.size - 1) {
                t.goods_name
            } else {
                "${t.goods_name},"
            }
        }
        return str
    }

    override val mAdapter: CouponsAdapter = CouponsAdapter()

    override fun setOpenloadMore(openloadMore: Boolean) {
        this.openloadMore = openloadMore
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }


}
