/*
 * Shows one shop notice read-only. initData fetches the notice by the id from the start Intent
 * through CommonApi.noticeDetailAsync and fills in the text, type, name and image. Tapping the
 * content row opens the bound record according to its type, and type 0 hides that row.
 */
package com.sydenex.shop.main.ui.mine.notice

import android.content.Context
import android.content.Intent

import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.loadRound
import com.sydenex.shop.main.bean.ShopMessageBean
import com.sydenex.shop.main.ui.mine.article.ArticleDetailActivity
import com.sydenex.shop.main.ui.shop.coupons.CouponsActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity
import kotlinx.android.synthetic.main.activity_shop_message_detail.*

import org.jetbrains.anko.startActivity

class ShopMessageDetailActivity : BaseActivity() {

    companion object {
        /**
         * Callers pass the notice id as the id extra, which the lazy id below reads.
         */
        fun start(context: Context,id:Int) {
            val starter = Intent(context, ShopMessageDetailActivity::class.java)
            starter.putExtra("id",id)
            context.startActivity(starter)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_shop_message_detail
    }
    /**
     * Read once on first use; it is -1 if the activity was started without the extra.
     */
    private val id:Int by lazy {
        intent.getIntExtra("id",-1)
    }

    override fun initData() {
        launchNet(
            RetrofitClient.instance.create(CommonApi::class.java)
                .noticeDetailAsync(id = id),
            object :NetCallBack<ShopMessageBean>(){
                override fun onSuccess(result: ShopMessageBean) {
                    et_content.setText(result.content)
                    tv_notice_type.text = result.type_txt
                    tv_title.text = result.type_name
                    img.loadRound(result.type_image)
                    // The codes follow the sheet order in AddShopMessageActivity. 1 to 3 open
                    // goods detail in normal, group or seckill mode, 4 opens the coupon list with
                    // no id, and 5 opens the article.
                    ll_content.setOnClickListener {
                        when(result.type){
                            1->{
                                GoodsDetailActivity.start(activity,AppConfig.NORMAL,result.type_id)
                            }
                            2->{
                                GoodsDetailActivity.start(activity,AppConfig.GROUP,result.type_id)
                            }
                            3->{
                                GoodsDetailActivity.start(activity,AppConfig.SECKILL,result.type_id)
                            }
                            4->{
                                startActivity<CouponsActivity>()
                            }
                            5->{
                                ArticleDetailActivity.start(activity,result.type_id)
                            }
                        }
                    }
                    // Type 0 (其他) has no bound record, so the row is hidden instead of staying
                    // clickable with no branch.
                    if (result.type==0){
                        ll_content.gone()
                    }
                }

            },
            scope
        )
    }
    override fun initView() {
        setToolbar("通知详情")
        et_content.setTextHint("请输入消息内容")
        et_content.setMaxNum("200")
        // The editor widget is reused for display, and disabling it makes the content read-only.
        et_content.isEnabled = false
    }

}
