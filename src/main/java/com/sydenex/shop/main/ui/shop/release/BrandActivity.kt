/*
 * Shows a list of brands fetched from the shop API for the category id passed in as "classify_id",
 * and hands the tapped brand back to the caller. loadData makes one request and, on success,
 * replaces the adapter's whole data with the result before calling loadFinished(0); on failure it
 * runs the base error handling and then shows the empty view. A tap puts that row's bean in the
 * result intent under "brand" with RESULT_OK and closes the screen.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.divider
import com.sydenex.shop.main.adapter.shop.BrandAdapter
import com.sydenex.shop.main.bean.BrandBean

class BrandActivity : BaseListActivity() {

    /**
     * Read lazily on first use; when the extra is absent the value is -1, and -1 is still sent as
     * category_id.
     */
    private val classifyId by lazy {
        intent.getIntExtra("classify_id", -1)
    }
    override val mAdapter = BrandAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("品牌")
        recyclerView.divider(1)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(RetrofitClient.instance.create(ShopApi::class.java).getBrandsAsync(category_id = classifyId), object :
            NetCallBack<List<BrandBean>>() {
            override fun onSuccess(result: List<BrandBean>) {
                mAdapter.apply {
                    // The list is cleared before addData, so each load replaces the rows instead
                    // of appending, whatever the refresh flag says.
                    data.clear()
                    addData(result)
                }
                loadFinished(0)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                showEmpty()
            }
        }, scope)
    }

    override fun setListener() {
        mAdapter.apply {
            setOnItemClickListener { _, _, position ->
                val intent = Intent()
                // The bean at the tapped position is returned, so the caller reads it back from
                // the result intent under "brand".
                intent.putExtra("brand", mAdapter.data[position])
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }
}
