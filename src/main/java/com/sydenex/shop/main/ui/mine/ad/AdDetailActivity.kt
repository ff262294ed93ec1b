/*
 * Shows a fixed layout and only supplies its layout id to BaseActivity.
 */
package com.sydenex.shop.main.ui.mine.ad

import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity

class AdDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ad_detail
    }
}
