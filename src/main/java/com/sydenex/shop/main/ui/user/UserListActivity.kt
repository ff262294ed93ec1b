/*
 * Shows a paged, searchable and sortable list of shop users. It either browses them by type and
 * goods id, or, when the "choose" extra is true, lets one be picked and returned to the caller.
 * The search text, sort column and sort direction live in keyword, sort_type and sort. Every
 * search, clear or column tap updates them and calls loadData(true), which restarts at page 1 and
 * sends all three with the request. Results replace or extend the adapter, and tapping an item
 * either returns that user as the activity result or opens UserDetailActivity.
 */
package com.sydenex.shop.main.ui.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.adapter.user.UserListAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopUserBean

/**
 * 用户列表
 */
class UserListActivity : BaseListActivity() {


    private val type by lazy {
        intent.getIntExtra("type",-1)
    }

    /**
     * This is read only from the "choose" extra, which start never sets, so it stays false unless
     * some other caller adds it.
     */
    private val is_choose_user by lazy {
        intent.getBooleanExtra("choose",false)
    }

    private val goods_id by lazy {
        intent.getIntExtra("goods_id",-1)
    }

    companion object{
        /**
         * goods_id defaults to -1, the same value the goods_id field falls back to when the extra
         * is absent.
         */
        fun start(context: Context,type: Int,goods_id:Int = -1 ){
            val intent = Intent(context,UserListActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("goods_id",goods_id)
            context.startActivity(intent)
        }
    }


    private val api by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }
    /**
     * Inflated once with no parent and added above the list in initViewAfterView; setSelect and
     * setListener find its four sort columns by id.
     */
    private val headView by lazy {
        View.inflate(activity,R.layout.head_user,null)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
        llContain.addView(headView)
    }

    /**
     * Empty strings mean no search text, no sort column and no direction; all three are sent
     * exactly as they stand on every request.
     */
    private var keyword = ""
    private var sort_type = ""
    private var sort = ""
    /**
     * Resets all four columns to grey text and the normal icon, highlights the tapped one, sets
     * its icon from the direction, then reloads from page 1. Example from the start: the first tap
     * on a column leaves sort empty, the second sets "asc" and the third sets "desc".
     */
    private fun setSelect(tv: TextView,img:ImageView,sort_type:String){
        headView.findViewById<TextView>(R.id.tv_llcs).setTextColor(ColorUtils.string2Int("#9A9CA0"))
        headView.findViewById<TextView>(R.id.tv_ddl).setTextColor(ColorUtils.string2Int("#9A9CA0"))
        headView.findViewById<TextView>(R.id.tv_kdj).setTextColor(ColorUtils.string2Int("#9A9CA0"))
        headView.findViewById<TextView>(R.id.tv_spread).setTextColor(ColorUtils.string2Int("#9A9CA0"))



        headView.findViewById<ImageView>(R.id.img_llcs).setImageResource(R.mipmap.ic_filter_normal)
        headView.findViewById<ImageView>(R.id.img_ddl).setImageResource(R.mipmap.ic_filter_normal)
        headView.findViewById<ImageView>(R.id.img_kdj).setImageResource(R.mipmap.ic_filter_normal)
        headView.findViewById<ImageView>(R.id.img_spread).setImageResource(R.mipmap.ic_filter_normal)
        tv.setTextColor(ColorUtils.getColor(R.color.colorMain))
        // Tapping the column already selected flips the direction: "asc" becomes "desc", and
        // anything else, including the initial empty value, becomes "asc". Choosing a different
        // column keeps the current sort value and shows its icon (high unless "asc").
        if (this.sort_type==sort_type){
            if (sort=="asc"){
                img.setImageResource(R.mipmap.ic_filter_gao)
                sort  = "desc"
            }else{
                img.setImageResource(R.mipmap.ic_filter_di)
                sort  = "asc"
            }
        }else{
            img.setImageResource(if (sort == "asc") R.mipmap.ic_filter_di else R.mipmap.ic_filter_gao)
        }
        // Stored only after the comparison above, because that comparison needs the previously
        // selected column.
        this.sort_type = sort_type
        loadData(true)

    }

    override fun loadData(refresh: Boolean) {
        if (refresh){
            // Restarting at page 1 makes a new keyword or sort fetch from the top of the list.
            currentPage = 1
        }
        // Choosing mode calls a different endpoint, one that takes no type or goods_id.
        launchNet(this@UserListActivity,if (is_choose_user){
            api.getShopUserAsync(page = currentPage,keyword = keyword,order_field = this.sort_type,order_sort = sort)
        }else{
            api.getUserListAsync(page = currentPage,type = type,goods_id = goods_id,keyword = keyword,order_field = this.sort_type,order_sort = sort)
        },object :NetCallBack<Page<ShopUserBean>>(){
            override fun onSuccess(result: Page<ShopUserBean>) {
                if (refresh){
                    // Rows are cleared only once the response arrives, so the old list stays
                    // visible while a refresh is loading.
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }

        },scope)
    }

    override fun setListener() {
        // In choosing mode the tapped ShopUserBean goes back under "user" with RESULT_OK and the
        // screen closes; otherwise its detail page opens.
        mAdapter.setOnItemClickListener { adapter, view, position ->
        if (is_choose_user){
            val intent = Intent()
            intent.putExtra("user",mAdapter.data[position])
            setResult(RESULT_OK,intent)
            finish()
        }else{
            // An id of 0 falls back to uid, so a row with no id still opens its detail page by
            // uid.
            UserDetailActivity.start(activity,(
                    if(mAdapter.data[position].id==0)
                        mAdapter.data[position].uid
                    else
                        mAdapter.data[position].id
                        ))
        }
        }
        // Each column header passes its own text view, icon and order_field value to setSelect.
        headView.findViewById<LinearLayout>(R.id.ll_llcs).setOnClickListener {
            setSelect(headView.findViewById(R.id.tv_llcs),headView.findViewById(R.id.img_llcs),
            "browse_times")
        }
        headView.findViewById<LinearLayout>(R.id.ll_ddl).setOnClickListener {
            setSelect(headView.findViewById(R.id.tv_ddl),headView.findViewById(R.id.img_ddl),
                "order_count")
        }
        headView.findViewById<LinearLayout>(R.id.ll_kdj).setOnClickListener {
            setSelect(headView.findViewById(R.id.tv_kdj),headView.findViewById(R.id.img_kdj),
                "kedan")
        }
        headView.findViewById<LinearLayout>(R.id.ll_spread).setOnClickListener {
            setSelect(headView.findViewById(R.id.tv_spread),headView.findViewById(R.id.img_spread),
                "spread_count")
        }


        // A search runs only on the keyboard's search action; typing alone does not reload.
        val etSearch = setSearchToolbar("搜索手机号、标签")
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId== EditorInfo.IME_ACTION_SEARCH){
                //键盘点击搜索时调用
                keyword = etSearch.text.toString().trim()
                loadData(true)
                KeyboardUtils.hideSoftInput(etSearch)
                return@OnEditorActionListener true
            }
            // Other actions return false, so the editor's default handling still applies to them.
            return@OnEditorActionListener false
        })
        etSearch.setOnClearListener(object : XEditText.OnClearListener{
            override fun onClear() {
                // Clearing drops the keyword and reloads from page 1. The keyboard is hidden 100 ms
                // later on the UI thread.
                keyword = etSearch.text.toString().trim()
                loadData(true)
                uiThread(100L){
                    KeyboardUtils.hideSoftInput(etSearch)
                }
            }

        })
    }


    /**
     * Both modes share this adapter: loadData fills it, and the click listener reads rows from it
     * by position.
     */
    override val mAdapter = UserListAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
