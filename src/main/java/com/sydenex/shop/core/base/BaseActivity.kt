/*
 * Base activity that builds each screen's layout, optionally wrapping the subclass content under a
 * shared toolbar layout, and drives the LoadSir state pages (loading, empty, error, success) over
 * that content. onCreate fixes the start-up order: status bar styling, content inflation, toolbar
 * setup, then the subclass hooks initView, initData and setListener, in that order. The LoadSir
 * states only work after a subclass calls registerLoadingLoadsir, which sets the shared
 * loadService. It also hides the soft keyboard on taps outside the focused EditText and routes
 * every click the activity receives to processClick.
 */
package com.sydenex.shop.core.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.shop.core.R
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.state.callback.EmptyCallBack
import com.sydenex.shop.core.state.callback.ErrorCallBack
import com.sydenex.shop.core.state.callback.HttpErrorCallBack
import com.sydenex.shop.core.state.callback.JsonErrorCallBack
import com.sydenex.shop.core.state.callback.LoadingCallBack
import com.sydenex.shop.core.widget.XEditText
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * describe : 基类activity
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set to this in onCreate before initView runs, so hooks and dialogs can use it, but reading
     * it earlier throws.
     */
    lateinit var activity: AppCompatActivity
        protected set

    /**
     * Assigned only by registerLoadingLoadsir; the show* methods throw
     * UninitializedPropertyAccessException if that call never happened.
     */
    protected lateinit var loadService: LoadService<*>

    /**
     * Lets callers check for the registration before calling a show* method.
     */
    internal fun hasLoadService() = ::loadService.isInitialized

    private var cachedScope: CoroutineScope? = null
    /**
     * Hands out the lifecycleScope, whose coroutines are cancelled when the activity is destroyed.
     */
    val scope: CoroutineScope
        get() {
            return lifecycleScope
        }

    /**
     * 设置contentView
     * @return
     */
    protected abstract fun getLayoutId(): Any?

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a finger-down can hide the keyboard; the down event is then passed on normally
        // whether or not the keyboard was hidden.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Shows the loading tip at once and returns it; the caller must dismiss it.
     */
    open fun dialog(tips: String = "加载中"): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        dialog.show()
        return dialog
    }

    /**
     * Same tip dialog as dialog(), but not shown, so the caller decides when to show it.
     */
    open fun getDialog(tips: String = "加载中"): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        return dialog
    }


    /**
     * A non-empty msg is toasted first; then state 0 picks the HTTP error page, 1 the JSON error
     * page, and any other value, including the default -1, the generic error page.
     */
    open fun showError(state: Int = -1, msg: String = "") {
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg)
        }
        when (state) {
            0 -> loadService.showCallback(HttpErrorCallBack::class.java)
            1 -> loadService.showCallback(JsonErrorCallBack::class.java)
            else -> loadService.showCallback(ErrorCallBack::class.java)
        }
    }

    /**
     * Toasts a non-empty message and always switches back to the success page, i.e. the real
     * content.
     */
    open fun showTip(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
        loadService.showCallback(SuccessCallback::class.java)
    }


    open fun showLoading() {
        loadService.showCallback(LoadingCallBack::class.java)
    }

    open fun showSuccess() {
        loadService.showCallback(SuccessCallback::class.java)
    }

    open fun showEmpty() {
        loadService.showCallback(EmptyCallBack::class.java)

    }

    /**
     * Null entries are skipped, so views from a nullable findViewById can be passed directly.
     */
    fun invisible(vararg views: View?) {
        if (views.isNotEmpty()) {
            views.forEach {
                it?.visibility = View.INVISIBLE
            }
        }
    }

    fun gone(vararg views: View?) {
        if (views.isNotEmpty()) {
            views.forEach {
                it?.visibility = View.GONE
            }
        }
    }

    /**
     * Extension forms that forward to the vararg helpers with a single view.
     */
    fun View.gone() = gone(this)

    fun View.visible() = visible(this)

    fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            views.forEach {
                it?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * While the soft keyboard is visible, back is swallowed and the activity stays open.
     */
    override fun onBackPressed() {
        if (!KeyboardUtils.isSoftInputVisible(this)) {
            super.onBackPressed()
        }
    }

    /**
     * Subclasses return false to skip the toolbar wrapper; setToolbar then does nothing.
     */
    protected open fun hasToolbar(): Boolean = true

    protected open fun openDispatchTouchEvent(): Boolean {
        return false
    }

    protected fun getToolbarType(): TextView {
        val type: TextView = findViewById(R.id.tv_type)
        return type
    }

    protected fun getToolbarBack(): ImageView {
        val back: ImageView = findViewById(R.id.left_image)
        return back
    }

    protected fun getToolbar(): Toolbar {
        val bar: Toolbar = findViewById(R.id.toolbar)
        return bar
    }

    /**
     * Replaces the title with the search field; the !! throws if the layout has no et_search. With
     * needBack the back button finishes the activity.
     */
    protected fun setSearchToolbar(hint: String, needBack: Boolean = true): XEditText {
        val back = findViewById<ImageView>(R.id.left_image)
        gone(findViewById<TextView?>(R.id.toolbar_title))
        val eidtText = findViewById<XEditText?>(R.id.et_search)
        visible(eidtText)
        eidtText!!.hint = hint
        if (needBack) {
            back.visibility = View.VISIBLE
            back.setImageResource(R.mipmap.ic_back_black)
            back.setOnClickListener { this@BaseActivity.finish() }
        } else {
            back.visibility = View.GONE
        }
        return eidtText
    }

    /**
     * Every read looks up tv_right again, makes it visible, sets the share background and clears
     * its text.
     */
    protected val shareView: TextView get() {
        val view = findViewById<TextView>(R.id.tv_right)
        visible(view)
        view.setBackgroundResource(R.mipmap.ic_share)
        view.text = ""
        return view
    }

    protected val toolbarRight: TextView get() {
        val view = findViewById<TextView>(R.id.tv_right)
        visible(view)
        return view
    }

    /**
     * @param title        标题
     * @param needBack     需要显示返回
     * @param icon         自定义backView资源id，当needBack = true时有效
     */
    protected fun setToolbar(title: String, needBack: Boolean = true, @DrawableRes icon: Int = 0) {
        // Missing title view only prints a stack trace, so a layout without the toolbar still
        // runs; icon 0 means the default black back arrow.
        if (!hasToolbar())
            return
        val back = findViewById<ImageView>(R.id.left_image)
        val titleView = findViewById<TextView?>(R.id.toolbar_title)
        if (titleView == null)
            KotlinNullPointerException("cannot find titleView from this decorView,you should add R.layout.base_toolbar to this xml").printStackTrace()
        else
            titleView.text = title
        if (needBack) {
            back.visibility = View.VISIBLE
            if (0 != icon)
                back.setImageResource(icon)
            else
                back.setImageResource(R.mipmap.ic_back_black)
            back.setOnClickListener { this@BaseActivity.finish() }
        } else {
            back.visibility = View.GONE
        }
    }

    /**
     * Runs on each getResources call: a fresh Configuration set to defaults has fontScale 1.0, so
     * the system font size setting is ignored.
     */
    override fun getResources(): Resources {
        //强制更改系统字体大小为1.0
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    open fun initData() {}

    protected open fun setListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.immersive(this)
        StatusBarUtil.darkMode(this)
        // With a toolbar, the content is added under layout_base at MATCH_PARENT (-1) size;
        // otherwise the content is the whole view.
        val decorView: View = if (hasToolbar()) {
            val baseView = View.inflate(this, com.sydenex.shop.core.R.layout.layout_base, null) as LinearLayout
            baseView.addView(contentView, LinearLayout.LayoutParams(-1, -1))
            baseView
        } else {
            contentView
        }
        setContentView(decorView)
        if (hasToolbar())
            initToolbar()
        activity = this
        // The keyboard workaround is attached 100 ms later, after the content is set.
        uiThread(100L) {
            AndroidBug5497Workaround.assistActivity(this@BaseActivity)
        }
        initView()
        initData()
        setListener()
    }

    protected open fun initView() {}
    /**
     * Returns quietly if layout_base holds no toolbar; the title is cleared so only the custom
     * toolbar_title text shows.
     */
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        toolbar.title = ""
        try {
            setSupportActionBar(toolbar)
        } catch (e: IllegalStateException) {
            // setSupportActionBar fails when the theme already has an action bar; this rethrows
            // with a hint about the needed theme.
            throw IllegalStateException("you should use the theme that extend NoActionBar or use Window.FEATURE_NO_TITLE before setContent()")
        }
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    /**
     * 点击一个按钮去执行它本应该有的操作--比如 Toast.makeText("你点击了一个按钮")
     * activity直接实现OnClickListener接口，
     * 所有的点击事件都会被拦截到这里，按照id给出事件的处理方式
     *
     * @param view 被点击的按钮
     */
    protected open fun processClick(view: View) {}
    /**
     * Subclasses pass this activity as the click listener and branch on the view id in
     * processClick.
     */
    override fun onClick(v: View) {
        processClick(v)
    }

    protected fun defaultLoadService(): LoadSir {
        return LoadSir.getDefault()
    }

    /**
     * Registers the content view with the default LoadSir and shows the loading page at once; a
     * tap on a state page shows loading again and reruns initData 500 ms later.
     */
    protected fun registerLoadingLoadsir() {
        loadService =
            defaultLoadService().register(contentView, object : Callback.OnReloadListener {
                override fun onReload(v: View?) {
                    loadService.showCallback(LoadingCallBack::class.java)
                    uiThread(500L) {
                        initData()
                    }
                }
            })
        showLoading()
    }

    // layoutId 可以是布局资源id，也可以是View
    private val contentView: View by lazy {
        // getLayoutId may return a layout resource id, which is inflated, or a ready View;
        // anything else, null included, throws on first access.
        when (val layoutId = getLayoutId()) {
            is Int -> View.inflate(this, layoutId, null)
            is View -> layoutId
            else -> throw ClassCastException("setContent() must be Int or View")
        }
    }

    /**
     * 获取需要隐藏软键盘的EditText
     *  如果是EditText
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Example: an EditText at window position (20, 100), 200 wide and 50 tall; a touch at
        // (150, 120) is inside, so false, while (150, 200) is outside, so true. Edges count as
        // outside because the comparisons are strict.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // 判断触摸点是否在EditText可见范围内
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Unregisters from Bus and closes a visible keyboard before the normal teardown.
     */
    override fun onDestroy() {
        Bus.unregister(this)
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
        if (cachedScope != null && cachedScope!!.isActive) {
            cachedScope!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Confirm dialog: Cancel only dismisses, while the confirm action dismisses first and then
     * runs method.
     */
    fun showOperationDialog(msg: String, method: () -> Unit) {
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setTitle("温馨提示")
            setMessage(msg)
            addAction("取消") { dialog, index -> dialog.dismiss() }
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                dialog.dismiss()
                method()
            }
        }.create().show()
    }
}
