/*
 * Creates a new group-buy activity for a goods item, or edits an existing one, depending on the id
 * passed to start. An id of -1 means add mode; any other id makes initView load that activity and
 * fill the form. The chosen goods fills the spec list, either from the goods detail delivered to
 * onActivityResult or from the loaded activity. Each spec row's price and stock are read back into
 * JSON by getJsonArray. The toolbar button runs commit, which checks the fields in order and asks
 * for confirmation, then addEdit sends the request and closes the screen on success.
 */
package com.sydenex.shop.main.ui.shop.group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ActivityApi
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.shop.ActivitiesSpecAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.ui.shop.goods.ChooseGoodsActivity
import com.sydenex.shop.utils.BaseUtils

import org.json.JSONArray
import org.json.JSONObject

class AddGroupBuyActivity : BaseActivity() {

    companion object {

        /**
         * The id is put in the "id" extra; passing -1 opens the screen in add mode, the same as
         * when the extra is absent.
         */
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, AddGroupBuyActivity::class.java).apply {
                putExtra("id", id)
            })
        }

    }

    /**
     * Read once, on first use; -1 selects add mode in addEdit, init and the toolbar label.
     */
    private val group_id: Int by lazy { intent.getIntExtra("id", -1) }
    /**
     * The request code that onActivityResult matches to accept a goods selection.
     */
    private val GOODS = 111
    private val adapter = ActivitiesSpecAdapter()
    /**
     * Null until goods is chosen or an existing activity is loaded; commit stops on null, so the
     * !! uses in addEdit run only after that check.
     */
    private var goods: GoodsDetailBean? = null

    private fun addEdit() {
        // Add mode sends the bean's id as goods_id, while edit mode sends group_id together with
        // the bean's goods_id field.
        val deferred = if (group_id == -1) {
            RetrofitClient.instance.create(ActivityApi::class.java).addGroupAsync(
                goods_id = goods!!.id,
                start_date = findViewById<TextView>(R.id.tv_start_date).text.toString(),
                end_date = findViewById<TextView>(R.id.tv_end_date).text.toString(),
                shixiao = findViewById<EditText>(R.id.et_time).text.toString(),
                number = findViewById<EditText>(R.id.et_group_user_num).text.toString(),
                limit_number = findViewById<EditText>(R.id.et_buy_limit_num).text.toString(),
                xuni_number = findViewById<EditText>(R.id.et_virtual_num).text.toString(),
                group_spec = getJsonArray().toString()
            )
        } else {
            RetrofitClient.instance.create(ActivityApi::class.java).editGroupAsync(
                group_id = group_id,
                goods_id = goods!!.goods_id,
                start_date = findViewById<TextView>(R.id.tv_start_date).text.toString(),
                end_date = findViewById<TextView>(R.id.tv_end_date).text.toString(),
                shixiao = findViewById<EditText>(R.id.et_time).text.toString(),
                number = findViewById<EditText>(R.id.et_group_user_num).text.toString(),
                limit_number = findViewById<EditText>(R.id.et_buy_limit_num).text.toString(),
                xuni_number = findViewById<EditText>(R.id.et_virtual_num).text.toString(),
                group_spec = getJsonArray().toString()
            )
        }
        // A blank loading dialog is handed to the callback; on success it shows a toast and closes
        // the screen, and nothing else is done here.
        launchNet(this, deferred, object : NetCallBack<String>(dialog = dialog("")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                finish()
            }
        }, scope)
    }

    private fun commit() {
        if (goods == null) {
            ToastUtils.showShort("请选择商品")
            return
        }
        // A null from checkNotEmpty ends the submission, so later fields are not checked until this one
        // is filled.
        findViewById<TextView>(R.id.tv_start_date).text.toString()
            .checkNotEmpty("请选择开始日期")
            ?: return
        findViewById<TextView>(R.id.tv_end_date).text.toString()
            .checkNotEmpty("请选择结束日期")
            ?: return
        findViewById<EditText>(R.id.et_time).text.toString()
            .checkNotEmpty("请输入拼团时效")
            ?: return
        findViewById<EditText>(R.id.et_group_user_num).text.toString()
            .checkNotEmpty("请输入拼团人数（单次拼团参与人数）")
            ?: return
        findViewById<EditText>(R.id.et_buy_limit_num).text.toString()
            .checkNotEmpty("请输入活动期间限购件数")
            ?: return
        findViewById<EditText>(R.id.et_virtual_num).text.toString()
            .checkNotEmpty("请输入虚拟成团人数")
            ?: return
        // Refuses submission when no spec row has both fields filled; for example, three rows with
        // only one complete give length 1 and pass.
        if (getJsonArray().length() < 1) {
            ToastUtils.showShort("请完善活动信息")
            return
        }

        // Only the confirm action calls addEdit; cancel just dismisses, leaving the form as it is.
        QMUIDialog.MessageDialogBuilder(activity)
            .apply {
                setTitle("温馨提示")
                setMessage("请您再确认下活动价格，以免出现问题。")
                addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, i ->
                    dialog.dismiss()
                    addEdit()
                })
            }
            .create()
            .show()
    }

    // Only specs with both a group price and a stock filled in are submitted
    private fun getJsonArray(): JSONArray {
        // Called by commit for its check and again by addEdit when the request is built, so the
        // values sent are the ones in the rows when confirm is tapped.
        val jsonArray = JSONArray()
        adapter.data.forEachIndexed { index, info ->
            val g_price = adapter.getViewByPosition(index, R.id.et_activity_price) as EditText
            val stock = adapter.getViewByPosition(index, R.id.et_limit_num) as EditText
            // A row with price "9.9" and an empty stock is left out entirely rather than sent with
            // a blank value.
            if (!TextUtils.isEmpty(g_price.text.toString()) && !TextUtils.isEmpty(stock.text.toString())) {
                val item = JSONObject()
                item.put("specprice_id", info.id)
                item.put("group_price", g_price.text.toString())
                item.put("stock", stock.text.toString())
                jsonArray.put(item)
            }
        }
        return jsonArray
    }

    private fun init() {
        // In add mode there is nothing to load and the add title set in initView stays.
        if (group_id == -1) return
        setToolbar("编辑拼团活动")
        launchNet(this,
            RetrofitClient.instance.create(GoodsApi::class.java)
                .groupDetailAsync(group_id = group_id), object : NetCallBack<GoodsDetailBean>() {
                override fun onSuccess(result: GoodsDetailBean) {
                    goods = result
                    setGoods()
                    // Disabling this view stops its click listener from opening goods selection
                    // again in edit mode.
                    findViewById<TextView>(R.id.tv_choose_goods).isEnabled = false
                    // Rows are rebuilt from the activity's group_spec instead of the goods'
                    // spec_info list used after a fresh selection.
                    adapter.data.clear()
                    goods!!.group_spec.forEach {
                        adapter.addData(it)
                    }
                    findViewById<TextView>(R.id.tv_start_date).text = result.start_date
                    findViewById<TextView>(R.id.tv_end_date).text = result.end_date
                    findViewById<EditText>(R.id.et_time).setText(result.shixiao)
                    findViewById<EditText>(R.id.et_group_user_num).setText(result.number)
                    findViewById<EditText>(R.id.et_buy_limit_num).setText(result.limit_number)
                    findViewById<EditText>(R.id.et_virtual_num).setText(result.xuni_number)
                }
            }, scope)
    }

    /**
     * Needs goods to be set; it hides the empty hint, shows the spec tips and fills the goods card
     * with cover, name and stock.
     */
    private fun setGoods() {
        gone(findViewById<TextView>(R.id.tv_hint))
        visible(
            findViewById<TextView>(R.id.tv_spec_tips),
            findViewById<TextView>(R.id.tv_spec_tips2),
            findViewById<View>(R.id.line)
        )
        findViewById<ImageView>(R.id.img_goods).load16Round(goods!!.product_cover)
        findViewById<TextView>(R.id.tv_goods_title).text = goods!!.goods_name
        // For example, a stock of 50 is shown as "库存：50".
        findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", goods!!.stock)
    }

    /**
     * An empty minDate is passed on as is; the end-date picker passes the chosen start date here.
     */
    private fun showDateDialog(tv: TextView, minDate: String = "") {
        BaseUtils.showDateDialog(activity, tv, minDate)
    }

    override fun getLayoutId() = R.layout.activity_add_group_buy

    /**
     * The spec list must be set up before init, because the loaded activity's specs are added to
     * this adapter.
     */
    override fun initView() {
        setToolbar("添加团购活动")
        findViewById<RecyclerView>(R.id.specRecycler).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.specRecycler).adapter = adapter
        findViewById<RecyclerView>(R.id.specRecycler).addItemDecoration(
            GridSpacingItemDecoration(
                1,
                10,
                false
            )
        )
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or results without data are ignored, so any earlier selection stays.
        if (Activity.RESULT_OK == resultCode && data != null) {
            when (requestCode) {
                GOODS -> {
                    // A new selection replaces every spec row with the goods' spec_info,
                    // discarding any prices and stock already entered.
                    goods = data.getSerializableExtra("data") as GoodsDetailBean
                    setGoods()
                    adapter.data.clear()
                    goods!!.spec_info.forEach {
                        adapter.addData(it)
                    }
                }
            }
        }
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_choose_goods).setOnClickListener {
            ChooseGoodsActivity.start(activity)
        }
        findViewById<RelativeLayout>(R.id.rl_goods).setOnClickListener {
            ChooseGoodsActivity.start(activity)
        }
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            showDateDialog(findViewById(R.id.tv_start_date))
        }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            // The end date can only be picked after a start date, which then limits the earliest
            // end date.
            findViewById<TextView>(R.id.tv_start_date).text.toString()
                .checkNotEmpty("请先选择开始日期")
                ?: return@setOnClickListener
            showDateDialog(findViewById(R.id.tv_end_date), findViewById<TextView>(R.id.tv_start_date).text.toString())
        }
        // The label follows the mode chosen by group_id; both labels run commit.
        toolbarRight.text = if (group_id == -1) "添加" else "编辑"
        toolbarRight.setOnClickListener {
            commit()
        }
    }

}
