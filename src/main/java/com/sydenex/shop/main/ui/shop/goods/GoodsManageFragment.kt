/*
 * Shows one status tab of the seller's goods as a paged list and runs per-item and batch actions
 * on it. Pages load through GoodsApi via launchNet, filtered by the tab's status and the current
 * search keyword. Bus events change the keyword and reload, or resync the select-all box. Row
 * buttons open a confirmation dialog, call an endpoint, and on success patch the adapter's data in
 * place instead of refetching. Only the GOODS_XJ tab gets the batch-shelving footer.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.GoodsManageAdapter
import com.sydenex.shop.main.bean.EventGoodsCheckManage
import com.sydenex.shop.main.bean.EventGoodsManage
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.ui.shop.evaluation.EvaluationActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.shop.release.ReleaseGoodsActivity
import com.sydenex.shop.utils.BaseUtils

class GoodsManageFragment : BaseListFragment() {

    companion object {
        /**
         * The bundle keys "type" and "add_order" are the ones the lazy fields below read back, so
         * the two must stay in sync.
         */
        fun getInstance(type: Int, add_order: Int): GoodsManageFragment {
            val fragment = GoodsManageFragment()
            val bundle = bundleOf("type" to type, "add_order" to add_order)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val api by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    /**
     * The fallback applies only when no arguments were set at all. If a bundle exists but lacks
     * the key, Bundle.getInt yields 0.
     */
    private val type by lazy {
        arguments?.getInt("type") ?: AppConfig.GOODS_SHZ
    }
    /**
     * As with type, -1 is used only when arguments is null.
     */
    private val add_order by lazy {
        arguments?.getInt("add_order") ?: -1
    }
    /**
     * Starts empty and is replaced by each search event. It is sent with every page request,
     * including later pages.
     */
    private var keyword = ""
    /**
     * Inflated on first access. setListener touches it on every tab, so it is inflated even when
     * it is never added to llFooter.
     */
    private val footerView by lazy { View.inflate(mContext, R.layout.foot_goods, null) }

    /**
     * Its data list is what every position from a click or dialog callback indexes into.
     */
    override val mAdapter = GoodsManageAdapter(false)

    override fun initViewAfterView() {
        super.initViewAfterView()
        //设置灰色背景
        setGrayBackground()
        //设置间隔线
        set12ItemDecoration()
        //设置type
        mAdapter.type = type
        mAdapter.add_order = add_order
        //新增底部批量操作view
        if (type == AppConfig.GOODS_XJ) {
            // Batch shelving only makes sense for goods that are taken down, so only that tab
            // shows the select-all/commit bar.
            llFooter.addView(footerView)
        }
        //搜索事件
        Bus.bus.ofType(EventGoodsManage::class.java).subscribe { eventGoodsManage ->
            keyword = eventGoodsManage.keyword
            loadData(true)
        }.registerInBus(this)
        // Fired when a row's selection changes, so the select-all box can follow it.
        Bus.bus.ofType(EventGoodsCheckManage::class.java).subscribe { _ ->
            setCheckStatus()
        }.registerInBus(this)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    /**
     * With refresh, the page resets to 1. Otherwise currentPage, which the base class advances,
     * fetches the next page. The old rows are cleared only in onSuccess, so they stay visible
     * until the response arrives, and a failed refresh keeps them.
     */
    override fun loadData(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }
        launchNet(
            api.getMyGoodsListAsync(page = currentPage, status = type, keyword = keyword),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // last_page is handed to the base class to decide whether more pages can load.
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }

    override fun setListener() {
        // position is captured here and read again as mAdapter.data[position] inside the dialog
        // and network callbacks.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                //更多操作
                R.id.btn_more_options -> {
                    showMoreOperation(position)
                }
                //上架
                R.id.tv_sj -> {
                    // Putting on sale and resubmitting (tv_cx) both send GOODS_SHZ. They differ
                    // only in the prompt text.
                    showDialog("确认要提交上架吗?") {
                        setGoodsStatus(position, AppConfig.GOODS_SHZ)
                    }
                }
                //下架
                R.id.tv_xj -> {
                    showDialog("确认要下架吗?") {
                        setGoodsStatus(position, AppConfig.GOODS_XJ)
                    }
                }
                //重新提交
                R.id.tv_cx -> {
                    showDialog("确认要重新提交吗?") {
                        setGoodsStatus(position, AppConfig.GOODS_SHZ)
                    }
                }
                //删除
                R.id.tv_del ->{
                    showDialog("确认要删除吗?"){
                        del(position)
                    }
                }
                //编辑
                R.id.tv_edit -> {
                    ReleaseGoodsActivity.start(mContext, mAdapter.data[position].id)
                }
                //强推
                R.id.tv_qt -> {
                    // The label decides both the prompt and the new flag. For example,
                    // is_recommend 0 gives "强推", and setRecommend then stores 1 on success.
                    val sale = if (mAdapter.data[position].is_recommend == 0)
                        "强推"
                    else
                        "取消强推"
                    showDialog(String.format("确认要%s吗?", sale)) { setRecommend(position, sale) }
                }
                //拒绝原因
                R.id.btn_refuse_reason -> {
                    showRefuseReason(mAdapter.data[position].reason)
                }
                // 促销
                R.id.tv_cx2 -> {
                    val sale = if (mAdapter.data[position].is_promotion == 0)
                        "促销"
                    else
                        "取消促销"
                    showDialog(String.format("确认要%s吗?", sale)) { setPromotion(position,sale) }
                }
            }
        }
        //底部view
        footerView.findViewById<CheckBox>(R.id.cb_all).setOnClickListener {
            // Copies the checkbox's new state to every row's is_sel, then redraws all rows.
            mAdapter.data.forEach {
                it.is_sel = footerView.findViewById<CheckBox>(R.id.cb_all).isChecked
            }
            mAdapter.notifyDataSetChanged()
        }
        footerView.findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            //待上架的id集合
            val pending_sj = arrayListOf<Int>()
            // Collects the ids of selected rows. With none selected, the click does nothing and no
            // dialog appears.
            mAdapter.data.forEach {
                if (it.is_sel) {
                    pending_sj.add(it.id)
                }
            }
            if (pending_sj.size == 0) {
                //未选中上架商品
                return@setOnClickListener
            }
            showDialog("确认要批量上架吗?"){
                batchShelves(pending_sj)
            }
            
        }
    }

    /**
     * 批量上架
     */
    fun batchShelves(ids:ArrayList<Int>) {
        // On success the list reloads from page 1 rather than removing rows one by one.
        launchNet(api.batchShelvesAsync(id = ids),object :NetCallBack<String>(dialog = dialog("操作中")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                loadData(true)
            }
        },scope)
    }

    /**
     * 删除
     */
    fun del(position: Int){
        // The item is looked up by position twice: once for the id sent, and again for the row
        // removed on success.
        launchNet(api.deleteGoodsAsync(id = mAdapter.data[position].id),object :NetCallBack<String>(dialog = dialog("删除中")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("删除成功")
                mAdapter.remove(mAdapter.data[position])
            }
        },scope)
    }

    /**
     * 同步全选状态
     */
    private fun setCheckStatus(){
        // The box is checked only when the selected count equals the row count. On an empty list,
        // 0 == 0, so it ends up checked.
        val pending_sj = arrayListOf<Int>()
        mAdapter.data.forEach {
            if (it.is_sel) {
                pending_sj.add(it.id)
            }
        }
        footerView.findViewById<CheckBox>(R.id.cb_all).isChecked = pending_sj.size == mAdapter.data.size
    }

    /**
     * 上下架
     */
    fun setGoodsStatus(position: Int,status: Int){
        // On success the row is dropped from this tab locally, with no reload.
        launchNet(api.setGoodsStatusAsync(id = mAdapter.data[position].id, status = status),object :NetCallBack<String>(dialog = dialog("操作中")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                mAdapter.remove(mAdapter.data[position])
            }
        },scope)
    }

    /**
     * 设置促销
     */
    fun setPromotion(position: Int,sale: String){
        // The endpoint takes only the id. The stored flag comes from the label: "促销" sets
        // is_promotion to 1, and any other label sets it to 0.
        launchNet(api.setPromotionAsync(id = mAdapter.data[position].id),object :NetCallBack<String>(dialog = dialog("操作中")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                mAdapter.data[position].is_promotion = if (sale == "促销") 1 else 0
                mAdapter.notifyItemChanged(position)
            }
        },scope)
    }

    /**
     * 设置强推
     */
    fun setRecommend(position: Int,sale: String){
        // Same pattern as setPromotion: "强推" sets is_recommend to 1, anything else sets 0, and
        // then only that row is redrawn.
        launchNet(api.setRecommendAsync(id = mAdapter.data[position].id),object :NetCallBack<String>(dialog = dialog("操作中")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                mAdapter.data[position].is_recommend = if (sale == "强推") 1 else 0
                mAdapter.notifyItemChanged(position)
            }
        },scope)
    }

    fun showMoreOperation(position: Int) {
        // Items are matched by their label text below, so the strings in this list and in the when
        // branches must match exactly.
        BaseUtils.showBottomSheet(
            mContext, "",
            arrayListOf("补充库存", "查看订单", "查看评论"),
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(
                    sheet: QMUIBottomSheet,
                    view: View?,
                    index: Int,
                    label: String?
                ) {
                    sheet.dismiss()
                    // A null or unknown label matches no branch, and the sheet just closes.
                    when (label) {
                        "查看评论" -> {
                            EvaluationActivity.start(mContext, mAdapter.data[position].id)
                        }
                        "查看订单" -> {
                            OrderActivity.start(mContext, AppConfig.ORDER_ALL, mAdapter.data[position].id)
                        }
                        "补充库存" ->{
                            AddInventoryActivity.start(mContext,mAdapter.data[position])
                        }
                    }
                }
            }
        ).show()
    }

    fun showRefuseReason(reason: String) {
        // Shows the rejection reason as a message with a single button that only dismisses the
        // dialog.
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.run {
            setMessage(reason)
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                }
            })
        }
        builder.create().show()
    }
}
