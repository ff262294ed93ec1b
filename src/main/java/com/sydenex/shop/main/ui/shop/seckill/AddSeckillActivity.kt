/*
 * Creates a seckill activity, or edits one when the intent carries a kill id; an id of -1 means
 * create. In edit mode, init loads the saved activity and fills the goods card, spec rows and time
 * fields. In create mode, the chosen goods and its spec rows arrive through onActivityResult. The
 * spec rows live in adapter, and getJsonArray reads the typed price and stock back from the row
 * views. The toolbar's right button runs commit, which validates, asks for confirmation and only
 * then calls addEditSeckill to send the request and close the screen on success.
 */
package com.sydenex.shop.main.ui.shop.seckill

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
import com.github.gzuliyujiang.wheelpicker.TimePicker
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.impl.UnitTimeFormatter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ActivityApi
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.shop.ActivitiesSpecAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.ui.shop.goods.ChooseGoodsActivity
import com.sydenex.shop.utils.BaseUtils
import org.json.JSONArray
import org.json.JSONObject

class AddSeckillActivity : BaseActivity() {
    companion object {
        /**
         * Passing -1 opens the screen in create mode; any other value is later sent as kill_id to
         * load and edit that activity.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, AddSeckillActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first use; -1 is also the result when the extra is absent, which turns every
     * mode check in the class to create.
     */
    private val seckillId by lazy {
        intent.getIntExtra("id", -1)
    }

    /**
     * Request code that onActivityResult compares against before taking the returned goods.
     */
    private val GOODS = 111
    /**
     * Null until a goods is chosen or the edit detail loads; the !! reads in setGoods and
     * addEditSeckill rely on one of those having happened first.
     */
    private var goods: GoodsDetailBean? = null
    private val adapter = ActivitiesSpecAdapter()

    /**
     * Checks run in order: goods, start time, end time, total buy count, per-window buy count,
     * then spec rows. The first failure returns after showing its single toast.
     */
    private fun commit() {
        if (goods == null) {
            ToastUtils.showShort("请选择商品")
            return
        }
        // checkNotEmpty returns null when the text is empty. Each check stops at the first
        // empty field, so only one message shows at a time.
        if (findViewById<TextView>(R.id.tv_start_time).text.toString()
                .checkNotEmpty("请选择秒杀开始时间") == null
        ) return
        if (findViewById<TextView>(R.id.tv_end_time).text.toString()
                .checkNotEmpty("请选择秒杀结束时间") == null
        ) return
        if (findViewById<EditText>(R.id.et_buy_num).text.toString()
                .checkNotEmpty("请输入活动期间最多购买次数") == null
        ) return
        if (findViewById<EditText>(R.id.et_time_frequency).text.toString()
                .checkNotEmpty("请输入秒杀时间内最多购买次数") == null
        ) return

        // Rows with a blank price or limit are dropped, so at least one fully filled row is needed
        // to go on.
        val jsonArray = getJsonArray()
        if (jsonArray.length() < 1) {
            ToastUtils.showShort("请完善活动信息")
            return
        }

        // Nothing is sent without this confirmation; cancel only dismisses the dialog.
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage("请您再确认下活动价格，以免出现问题。")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                addEditSeckill()
            }
            .create()
            .show()
    }

    /**
     * Both time fields must hold "<date> <time>" split by one space. Index 0 is sent as the date
     * and index 1 as the time.
     */
    private fun addEditSeckill() {
        val startDate = findViewById<TextView>(R.id.tv_start_time).text.toString().split(" ")
        val endDate = findViewById<TextView>(R.id.tv_end_time).text.toString().split(" ")

        // Create sends goods.id, while edit sends kill_id plus goods.goods_id. The spec array is
        // rebuilt here from the current row views rather than reused from commit.
        val defer = if (seckillId == -1) {
            RetrofitClient.instance.create(ActivityApi::class.java).addSeckillAsync(
                goods_id = goods!!.id,
                start_date = startDate[0],
                end_date = endDate[0],
                start_time = startDate[1],
                end_time = endDate[1],
                date_frequency = findViewById<EditText>(R.id.et_buy_num).text.toString(),
                time_frequency = findViewById<EditText>(R.id.et_time_frequency).text.toString(),
                kill_spec = getJsonArray().toString()
            )
        } else {
            RetrofitClient.instance.create(ActivityApi::class.java).editSeckillAsync(
                kill_id = seckillId,
                goods_id = goods!!.goods_id,
                start_date = startDate[0],
                end_date = endDate[0],
                start_time = startDate[1],
                end_time = endDate[1],
                date_frequency = findViewById<EditText>(R.id.et_buy_num).text.toString(),
                time_frequency = findViewById<EditText>(R.id.et_time_frequency).text.toString(),
                kill_spec = getJsonArray().toString()
            )
        }

        // The loading dialog shows during the request; on success a toast appears and the screen
        // finishes, returning to the caller.
        launchNet(this, defer,
            object : NetCallBack<String>(dialog = dialog("")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("操作成功")
                    finish()
                }
            }, scope
        )
    }

    /**
     * Builds one object per spec row: specprice_id comes from the row's data, and kill_price and
     * stock come from the row's two inputs as typed strings. For example, three rows where the
     * second has no price give an array of two objects.
     */
    private fun getJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        adapter.data.forEachIndexed { index, data ->
            val priceValue =
                (adapter.getViewByPosition(index, R.id.et_activity_price) as EditText).text.toString()
            val countValue =
                (adapter.getViewByPosition(index, R.id.et_limit_num) as EditText).text.toString()
            // A row with either input blank is left out silently rather than reported.
            if (TextUtils.isEmpty(priceValue) || TextUtils.isEmpty(countValue)) return@forEachIndexed

            val jsonObject = JSONObject()
            jsonObject.put("specprice_id", data.id)
            jsonObject.put("kill_price", priceValue)
            jsonObject.put("stock", countValue)
            jsonArray.put(jsonObject)
        }
        return jsonArray
    }

    private fun init() {
        // Create mode loads nothing and keeps the title set in initView.
        if (seckillId == -1) return

        // Overrides the create title from initView, which runs just before init.
        setToolbar("编辑秒杀活动")
        val defer = RetrofitClient.instance.create(GoodsApi::class.java)
            .killDetailAsync(kill_id = seckillId)
        launchNet(this, defer, object : NetCallBack<GoodsDetailBean>() {
            override fun onSuccess(result: GoodsDetailBean) {
                goods = result
                setGoods()
                // The goods of an existing activity is shown but its choose text is disabled.
                findViewById<TextView>(R.id.tv_choose_goods).isEnabled = false
                // Rows are rebuilt from kill_spec here, whereas a newly chosen goods uses
                // spec_info in onActivityResult.
                adapter.data.clear()
                goods!!.kill_spec.forEach {
                    adapter.addData(it)
                }

                // The date fields get only the date part.
                findViewById<TextView>(R.id.tv_start_date).text = result.start_date
                findViewById<TextView>(R.id.tv_end_date).text = result.end_date
                // The time fields hold "<date> <time>", as their picker writes them and commit reads them.
                findViewById<TextView>(R.id.tv_start_time).text = result.start_date + " " + result.start_time
                findViewById<TextView>(R.id.tv_end_time).text = result.end_date + " " + result.end_time
                findViewById<EditText>(R.id.et_buy_num).setText(result.date_frequency)
                findViewById<EditText>(R.id.et_time_frequency).setText(result.time_frequency)
            }
        }, scope)
    }

    /**
     * Hides the empty hint, shows the spec tips and divider, then fills cover, name and stock;
     * goods must already be set.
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
        // A stock of 50, for example, shows as "库存：50".
        findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", goods!!.stock)
    }

    override fun initView() {
        setToolbar("添加秒杀活动")
        findViewById<RecyclerView>(R.id.specRecycler).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.specRecycler).adapter = adapter
        findViewById<RecyclerView>(R.id.specRecycler).addItemDecoration(
            GridSpacingItemDecoration(
                1,
                10,
                false
            )
        )

        // Called last because its callback fills the adapter, which must already be attached to
        // the list.
        init()
    }

    override fun setListener() {
        // Opens the goods chooser; a picked goods comes back through onActivityResult.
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
            // The end date needs a start date first, and the start date is passed on as the
            // earliest date the picker allows.
            if (findViewById<TextView>(R.id.tv_start_date).text.toString()
                    .checkNotEmpty("请先选择开始日期") == null
            ) return@setOnClickListener

            showDateDialog(
                findViewById(R.id.tv_end_date),
                findViewById<TextView>(R.id.tv_start_date).text.toString()
            )
        }
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            BaseUtils.showDateTimeDialog(activity, findViewById(R.id.tv_start_time))
        }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            // The end time also needs a start time first, but no minimum is passed to its picker.
            if (findViewById<TextView>(R.id.tv_start_time).text.toString()
                    .checkNotEmpty("请先选择开始时间") == null
            ) return@setOnClickListener

            BaseUtils.showDateTimeDialog(activity, findViewById(R.id.tv_end_time))
        }

        toolbarRight.apply {
            // The label follows the mode; both labels run the same commit.
            text = if (seckillId == -1) "添加" else "编辑"
            setOnClickListener {
                commit()
            }
        }
    }

    private fun showDateDialog(tv: TextView, minDate: String = "") {
        BaseUtils.showDateDialog(activity, tv, minDate)
    }

    /**
     * Writes the picked time as zero-padded "HH:mm". The wheel starts two hours ahead on the hour,
     * so at 14:37 it opens at 16:00. A malformed time argument is caught and ignored.
     */
    private fun showTime(tv: TextView, time: String = "") {
        //时间选择器
        val picker = TimePicker(this)
        picker.setOnTimePickedListener { hour, minute, second ->
            tv.text = String.format("%s:%s", getTime(hour), getTime(minute))
        }
        try {
            if (!TextUtils.isEmpty(time)) {
                val times = time.split(":")
                val timeEntity = TimeEntity()
                timeEntity.hour = Integer.parseInt(times[0])
                timeEntity.minute = Integer.parseInt(times[1])
            }
        } catch (e: Exception) {
        }
        picker.wheelLayout.setTimeMode(0)
        picker.wheelLayout.setTimeFormatter(UnitTimeFormatter())
        val now = TimeEntity.now()
        val selectedTime = TimeEntity()
        selectedTime.hour = now.hour + 2
        selectedTime.minute = 0
        picker.wheelLayout.setDefaultValue(selectedTime)
        picker.show()
    }

    /**
     * Pads to two digits: 7 gives "07", while 12 stays "12".
     */
    private fun getTime(time: Int): String {
        return if (time < 10) {
            "0${time}"
        } else {
            "${time}"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_seckill
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one without data leaves goods and the rows unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (data == null) return

        if (requestCode == GOODS) {
            // Replaces the goods and rebuilds the rows from spec_info, so prices typed for the
            // previous goods are lost.
            goods = data.getSerializableExtra("data") as GoodsDetailBean
            setGoods()
            adapter.data.clear()
            goods!!.spec_info.forEach {
                adapter.addData(it)
            }
        }
    }
}
