/*
 * Collects a single goods keyword. start opens the screen with request code 3 and the current
 * keyword, and initView fills the field with that keyword and turns the toolbar's right button
 * into a confirm action. Confirming returns the field's text under "keyword" with RESULT_OK and
 * closes the screen. An empty field returns nothing and keeps the screen open.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty

/**
 * 添加商品关键字
 */
class GoodsKeywordActivity : BaseActivity() {

    companion object{
        fun start(context: Activity, keyword:String) {
            val intent = Intent(context, GoodsKeywordActivity::class.java)
            intent.putExtra("keyword",keyword)
            // The caller's onActivityResult has to match request code 3 to read the returned
            // "keyword".
            context.startActivityForResult(intent, 3)
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    /**
     * Falls back to "", so the isEmpty check in initView skips the prefill when no keyword was
     * passed.
     */
    private val keyword by lazy { intent.getStringExtra("keyword")?:"" }

    override fun getLayoutId() = R.layout.activity_goods_keyword
    override fun initView() {
        setToolbar("商品关键字", true)
        if (!TextUtils.isEmpty(keyword)){
            findViewById<EditText>(R.id.et_keyword).setText(keyword)
        }
        toolbarRight.apply {
            text = "确定"
            setOnClickListener{
                // A null from checkNotEmpty stops the click without setting a result. The string passed
                // in is the prompt for an empty keyword.
                if(this@GoodsKeywordActivity.findViewById<EditText>(R.id.et_keyword).text.toString()
                        .checkNotEmpty("请输入商品关键字") == null)
                    return@setOnClickListener

                val intent = Intent()
                // The text is read from the field a second time rather than taken from
                // checkNotEmpty's return value.
                intent.putExtra("keyword",this@GoodsKeywordActivity.findViewById<EditText>(R.id.et_keyword).text.toString())
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }



}
