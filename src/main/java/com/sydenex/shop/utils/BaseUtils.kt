/*
 * Collects UI and upload helpers in the companion object of BaseUtils: image picking behind a
 * permission request, loading dialogs, bottom sheets, date pickers, a 60-second countdown on a
 * text view, string joining and formatting, and file uploads. The upload path starts with
 * getFileMap, which keys picked file paths by their URL-encoded names. uploadImage or
 * uploadMulImage then shows a tip dialog and sends the files to Qiniu or to an HTTP endpoint,
 * depending on AppConfig.CONFIG.qn_type. The returned URLs are joined with getStringStrs or
 * getPics before UploadCallback.success is called. The only mutable shared state is lastClickTime,
 * which the click-interval check reads and writes.
 */
package com.sydenex.shop.utils

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.google.gson.Gson
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.shop.AppConfig
import com.sydenex.shop.AppContext
import com.sydenex.shop.R
import com.sydenex.shop.main.adapter.shop.ChooseImageAdapter
import com.sydenex.shop.main.bean.AreaInfo
import com.sydenex.shop.main.bean.CashLogBean
import com.sydenex.shop.main.bean.DictBean
import com.sydenex.shop.main.bean.GoodsCategoryBean
import com.sydenex.shop.main.bean.LogisticsBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopCategoryBean
import com.sydenex.shop.main.bean.UploadFileBean
import com.sydenex.shop.main.bean.UploadFilesBean
import com.sydenex.shop.widget.MyDatePickerDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Calendar
import java.util.Formatter

import okhttp3.Call

import org.json.JSONObject

/**
 * All members sit in the companion object, so callers use them as BaseUtils.name without creating
 * an instance.
 */
class BaseUtils {

    companion object {

        /**
         * 选择图片（可拍照）
         */
        fun choosePic(
            activity: FragmentActivity,
            request_code: Int,
            num: Int = 9,
            capture: Boolean = true
        ) {
            // The picker opens only after both CAMERA and WRITE_EXTERNAL_STORAGE are granted. The
            // selection comes back to the activity's onActivityResult under request_code, so the
            // caller must handle that code. num caps how many images can be picked (default 9),
            // and capture adds a camera entry to the grid.
            FastPermission
                .request(
                    activity,
                    object : PermissionCallback {
                        override fun onDenied(deniedPermissions: MutableList<String>?) {
                            // On denial only this toast, listing the denied permissions, is shown;
                            // the picker never opens and no result arrives for request_code.
                            ToastUtils.showShort("请赋予相册权限$deniedPermissions")
                        }
                        override fun onGranted() {
                            // Captured photos are stored through a FileProvider whose authority is
                            // the package name plus ".fileprovider", so the manifest must declare
                            // a provider with exactly that authority.
                            Matisse
                                .from(activity)
                                .choose(MimeType.ofImage())
                                .maxSelectable(num)
                                .gridExpectedSize(
                                    activity.resources.getDimensionPixelSize(R.dimen.grid_expected_size)
                                )
                                .theme(R.style.Matisse_Dracula)
                                .thumbnailScale(0.85f)
                                .imageEngine(GlideEngine())
                                .capture(capture)
                                .captureStrategy(CaptureStrategy(true, activity.applicationContext.packageName + ".fileprovider", activity.applicationContext.packageName))
                                .forResult(request_code)
                        }
                    },
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        }

        fun copy(context: Context, text: String) {
            // Because of the nullable cast, a missing clipboard service skips the copy, while the
            // toast on the following line still shows.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("", text)
            cmb?.primaryClip = clip
            ToastUtils.showShort("复制成功")
        }

        fun dialog(
            context: Context,
            tips: String = "加载中",
            show: Boolean = false
        ): QMUITipDialog {
            // Builds a loading tip dialog that cannot be cancelled. With show left at false the
            // caller must call show() itself, and in every case the caller must dismiss it,
            // because the back key cannot.
            var builder = QMUITipDialog.Builder(context)
            // 加载中图标
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord(tips)
            var dialog = builder.create()
            dialog.setOnDismissListener { it.dismiss() }
            dialog.setCancelable(false)
            if (show)
                dialog.show()
            return dialog
        }

        /**
         * 不足两位时补零
         */
        fun formatTime(time: Int): String {
            // Numbers whose decimal text is one character get a leading zero: 5 gives "05", and 12
            // stays "12".
            return if (time.toString().length < 2) {
                "0$time"
            } else {
                time.toString()
            }
        }

        /**
         * Maps each path in the adapter's mData to a File, keyed by the URL-encoded file name.
         * This map is the input uploadMulImage expects.
         */
        fun getFileMap(adapter: ChooseImageAdapter): HashMap<String, File> {
            var files = HashMap<String, File>()
            adapter.mData.forEach {
                var file = File(it)
                // As an example, "a b.jpg" becomes the key "a+b.jpg". Two paths with the same file
                // name share one key, so the later file replaces the earlier one.
                var fileName = URLEncoder.encode(file.name, "UTF-8")
                files[fileName] = file
            }
            return files
        }

        /**
         * 获得图片地址
         */
        fun getPics(filesBean: UploadFilesBean): String {
            // Joins the url of every returned file with commas and no trailing comma: urls u1 and
            // u2 give "u1,u2". An empty data list gives "".
            var picName = ""
            filesBean.data.forEachIndexed { index, fileBean ->
                picName +=
                        if (index == filesBean.data.size - 1)
                            fileBean.url
                        else
                            fileBean.url + ","
            }
            return picName
        }

        /**
         * list转string
         */
        fun getStringStrs(list: ArrayList<String>): String {
            // Joins the list with commas, adding a comma after every item except the last:
            // ["a","b","c"] gives "a,b,c", and an empty list gives "".
            var picName = ""
            list.forEachIndexed { index, string ->
                picName +=
                        if (index == list.size - 1)
                            string
                        else
                            string + ","
            }
            return picName
        }

        /**
         * @return 一直转的dialog
         */
        fun getTipsDialog(context: Context, msg: String): QMUITipDialog {
            // Works like dialog() but never shows itself and sets no dismiss listener. The caller
            // must call show() and dismiss().
            var builder = QMUITipDialog.Builder(context)
            // 加载中图标
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord(msg)
            val dialog = builder.create()
            dialog.setCancelable(false)
            return dialog
        }

        /**
         * 获取版本名字
         */
        fun getVersionCode(context: Context): String? {
            val packageManager = context.packageManager
            try {
                // Returns the package's versionName, not its version code. If the package lookup
                // fails, the stack trace is printed and "1.0" is returned.
                return packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return "1.0"
            }
        }

        /**
         * Time in milliseconds of the last accepted click. The companion object shares it across
         * all callers of isLeastSingleClick, so a click on one screen can block a click on another
         * within the interval.
         */
        private var lastClickTime: Long = 0

        /**
         * 两次点击间隔至少1秒
         * @return 是否为有效点击
         */
        val isLeastSingleClick: Boolean
            get() = isLeastSingleClick(1000)


        fun savePath(fileName: String): String {
            LogUtils.e("文件存储路径：" + AppContext.context.filesDir.absolutePath + "/" + fileName + ".jpg")
            // Builds the path filesDir/<fileName>.jpg inside the app's private storage and logs it
            // before returning it. The file itself is not created here.
            return AppContext.context.filesDir.absolutePath + "/" + fileName + ".jpg"
        }

        /**
         * 带图的textview
         */
        fun setDrawableLeft(attention: TextView, drawableId: Int) {
            val drawable = ContextCompat.getDrawable(attention.context, drawableId)
            if (drawable != null) {
                // setCompoundDrawables draws the drawable with the bounds it already has, so the
                // bounds are set to its minimum size first; without them the icon would not show.
                // A missing resource leaves the TextView unchanged.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                attention.setCompoundDrawables(drawable, null, null, null)//画在左边
            }
        }

        /**
         * 画在上边
         */
        fun setDrawableTop(context: Context, tvew: TextView, resId: Int) {
            // Unlike setDrawableLeft, there is no null check, and the drawable replaces any left,
            // right or bottom compound drawables with null.
            val drawable = context.resources.getDrawable(resId)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvew.setCompoundDrawables(null, drawable, null, null)
        }

        fun setPriceAndUnit(price: String, unit: String, weight: String?): String? {
            // As an example, price "12", unit "kg" and weight "500g" give "12元/kg (500g)". A null
            // or empty weight leaves out the bracket part, and the result is never null.
            var priceUnit = "${price}元/$unit"
            if (!TextUtils.isEmpty(weight)) {
                priceUnit += String.format(" (%s)", weight)
            }
            return priceUnit
        }

        fun showBigImage(context: Context, list: List<String>, index: Int = 0) {
            // Configures the ImagePreview instance that getInstance() returns and starts it at
            // index. Drag, click close, the download button and the page indicator are all
            // enabled.
            val imagePreview = ImagePreview.getInstance()
                .setContext(context)
                .setIndex(index)
                .setImageList(list)
                .setEnableDragClose(true)
                .setShowDownButton(true)
                .setEnableClickClose(true)
                .setShowIndicator(true)
            imagePreview.start()
        }

        fun showBottomSheet(
            context: Context,
            title: String,
            values: ArrayList<out Any>,
            listener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener,
            cancelAble: Boolean = true,
            showIcon: Boolean = false,
            resId: Int = -1
        ): QMUIBottomSheet {
            // cancelAble is passed to setGravityCenter, so it sets the item alignment, not whether
            // the sheet can be cancelled. A cancel button and drag are always added.
            var builder = QMUIBottomSheet.BottomListSheetBuilder(context)
                .setGravityCenter(cancelAble)
                .setTitle(title)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setOnSheetItemClickListener(listener)
            // The item label is chosen by runtime type. Known beans show a name field, and
            // LogisticsBean shows its logistics field. ShopBean shows "shop_name(status_txt)", and
            // any other value uses toString().
            values.forEach { value ->
                var item =
                    when (value) {
                        is AreaInfo -> value.name
                        is ShopCategoryBean -> value.name
                        is GoodsCategoryBean -> value.name
                        is LogisticsBean -> value.logistics
                        is CashLogBean.FinanceType -> value.value
                        is DictBean -> value.name
                        is ShopBean -> String.format("%s(%s)", value.shop_name, value.status_txt)
                        else -> value.toString()
                    }
                if (showIcon)
                    // With showIcon, every item gets the same drawable from resId, so a valid
                    // resource id must be passed instead of the default -1.
                    builder.addItem(ContextCompat.getDrawable(context, resId), item)
                else
                    builder.addItem(item)
            }
            // The sheet is only built. The caller must call show(), and item clicks go to
            // listener.
            var sheet = builder.build()
            return sheet
        }

        /**
         * 显示时间选择器
         */
        fun showDateDialog(
            context: Context,
            listener: MyDatePickerDialog.OnDateSetListener,
            minDate: String = ""
        ) {
            // The dialog opens on today's date, using month values that count from 0, as Calendar
            // and DatePicker expect.
            val calendar = Calendar.getInstance()
            val datePickerDialog =
                MyDatePickerDialog(
                    context, listener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            if (!TextUtils.isEmpty(minDate)) {
                val datePicker = datePickerDialog.datePickerStart
                // minDate must be a year-month-day string in the form TimeUtils parses once "
                // 00:00:00" is appended. Midnight of that day plus 86,400,000 ms sets the earliest
                // selectable day to the day after minDate.
                datePicker.setMinDate(TimeUtils.string2Millis("$minDate 00:00:00") + 24 * 60 * 60 * 1000)
            }
            datePickerDialog.show()
        }

        /**
         * 显示时间选择器
         */
        fun showDateTimeDialog(context: Context, tv: TextView, minDate: String = "") {
            // Writes "year-MM-dd HH:mm" into tv. The month is padded exactly as the picker
            // delivers it, without the +1 used in the DatePicker variant, and the second value is
            // ignored.
            var listener = OnDatimePickedListener { year, month, day, hour, minute, second ->
                val dateTime =
                    String.format(
                        "%s-%s-%s %s:%s",
                        year,
                        formatTime(month),
                        formatTime(day),
                        formatTime(hour),
                        formatTime(minute)
                    )
                tv.text = dateTime
            }

            // 时间选择器
            var picker = DatimePicker(context as Activity)
            // Because of the cast on the line above, context must be an Activity; otherwise a
            // ClassCastException is thrown before anything shows.
            var wheelLayout = picker.wheelLayout

            picker.setOnDatimePickedListener(listener)
            // 年月日
            wheelLayout.setDateMode(0)
            // 24小时制，不显示秒
            wheelLayout.setTimeMode(0)

            // Times can be chosen only from now up to ten years ahead.
            wheelLayout.setRange(
                DatimeEntity.now(),
                DatimeEntity.yearOnFuture(10)
            )
            wheelLayout.setDateLabel("年", "月", "日")
            wheelLayout.setTimeLabel("时", "分", "秒")

            picker.show()
        }

        /**
         * 显示时间选择器
         */
        fun showDateDialog(context: Context, tv: TextView, minDate: String = "") {
            // Same dialog and minDate rule as the listener variant above, but the chosen date is
            // written straight into tv.
            val calendar = Calendar.getInstance()
            val datePickerDialog =
                MyDatePickerDialog(
                    context,
                    object : MyDatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            view: DatePicker,
                            year: Int,
                            monthOfYear: Int,
                            dayOfMonth: Int
                        ) {
                            // DatePicker months count from 0, hence the +1: monthOfYear 0 and
                            // dayOfMonth 7 give "<year>-01-07".
                            val birthday_str =
                                String.format(
                                    "%s-%s-%s",
                                    year,
                                    formatTime(monthOfYear + 1),
                                    formatTime(dayOfMonth)
                                )
                            tv.text = birthday_str
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            if (!TextUtils.isEmpty(minDate)) {
                val datePicker = datePickerDialog.datePickerStart
                datePicker.setMinDate(TimeUtils.string2Millis("$minDate 00:00:00") + 24 * 60 * 60 * 1000)
            }
            datePickerDialog.show()
        }

        /**
         * 开启定时器  60s
         */
        fun startTimer(textView: TextView, tips: String?) {

            // The view is disabled for 60 seconds while its text counts down, then re-enabled with
            // tips as its text. The weak reference lets the timer stop on a tick or at finish if
            // the view has been collected.
            val tvVerifyCode = WeakReference(textView)
            tvVerifyCode.get()!!.isEnabled = false
            textView.setTextColor(Color.parseColor("#FFFFFF"))
            // The timer runs 60,000 ms and ticks every 990 ms. onTick is called once right after
            // start().
            object : CountDownTimer(60000, 990) {
                override fun onTick(millisUntilFinished: Long) {
                    if (tvVerifyCode.get() == null) {
                        cancel()
                    } else {
                        // The 15 ms added before integer division decides the shown second: 60,000
                        // remaining gives (60,015/1000) = "60s", and 58,990 gives 59,005/1000 =
                        // "59s".
                        tvVerifyCode.get()!!.text =
                            ((millisUntilFinished + 15) / 1000).toString() + "s"
                    }
                }

                override fun onFinish() {
                    //重新给Button设置文字
                    if (tvVerifyCode.get() == null) {
                        cancel()
                    } else {
                        // Once the count ends the view accepts clicks again and shows tips. A null
                        // tips leaves the text empty.
                        tvVerifyCode.get()!!.isEnabled = true
                        tvVerifyCode.get()!!.text = tips
                        textView.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }
            }.start()
        }

        fun stringForTime(timeMs: Long): String? {
            // As an example, 3,725,000 ms is 3,725 s, which gives "01:02:05". Hours do not wrap at
            // 24, so large values give more hour digits, and negative input yields negative parts.
            val totalSeconds = timeMs / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            return Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        }

        /**
         * 拨打电话
         */
        fun takePhone(context: Context, phone: String) {
            // Asks for confirmation before dialling phone. "取消" only closes the dialog.
            var builder = QMUIDialog.MessageDialogBuilder(context)
            builder.setTitle("温馨提示")
                .setMessage("请确认是否拨打电话\n" + phone)
                .addAction(
                    "取消",
                    object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            dialog?.dismiss()
                        }
                    })
                .addAction(
                    0,
                    "确定",
                    QMUIDialogAction.ACTION_PROP_NEGATIVE,
                    object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            dialog?.dismiss()
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call, so no CALL_PHONE permission is needed.
                            val mobile = Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:$phone")
                            )
                            // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity
                            // for startActivity to succeed.
                            context.startActivity(mobile)
                        }
                    })
                .create()
                .show()
        }

        /**
         * 到浏览器中打开
         */
        fun toBrowser(context: Context, url: String?) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // which this method does not catch.
            context.startActivity(intent)
        }

        /**
         * Accepts a click when at least interval ms have passed since the last accepted one. For
         * example, with lastClickTime 10,000, a click at 10,400 gives timeD 400 and is rejected
         * without updating the time. A click at 11,000 is accepted and stored.
         */
        private fun isLeastSingleClick(interval: Int): Boolean {
            val currentTime = System.currentTimeMillis()
            val timeD = currentTime - lastClickTime
            // A difference below 1 ms, including a negative one after the system clock moves back,
            // also counts as a valid click and resets the stored time.
            if (timeD < 1 || timeD >= interval) {
                lastClickTime = currentTime
                return true
            }
            return false
        }

        /**
         * 用gson将List转化为json
         */
        fun <T>toJsonArray(list: List<T>): Array<String?>? {
            // Serializes each element separately, so the result is an array of JSON strings, not
            // one JSON array. An empty list gives an empty array, and the result is never null.
            val strArr = arrayOfNulls<String>(list.size)
            for (i in list.indices) {
                val json = Gson().toJson(list[i])
                strArr[i] = json
            }
            return strArr
        }

        /** 上传文件  图片上传路径*/
        fun uploadImage(context: Context, file: File, callback: UploadCallback) {
            // The dialog is shown at once and dismissed on every success, failure and error path
            // of both branches. callback.success runs only on success; failures only show a toast.
            var tipDialog = dialog(context, "上传中", true)
            // AppConfig.CONFIG must already be loaded; the !! throws before any upload if it is
            // null.
            if (AppConfig.CONFIG!!.qn_type == "Qiniu") {
                // The Qiniu object key is the local file name, so uploading two files with the
                // same name targets the same key.
                AppContext.uploadManager.put(
                    file,
                    file.name,
                    AppConfig.CONFIG!!.qiniu_token,
                    object : UpCompletionHandler {
                        override fun complete(key: String?, info: ResponseInfo?, res: JSONObject?) {
                            tipDialog.dismiss()
                            if (info!!.isOK()) {
                                LogUtils.e(info.response.optString("key"))
                                // The public URL is qiniu_domain + "/" + key, where key is the key
                                // Qiniu reports back.
                                var mPicName = AppConfig.CONFIG!!.qiniu_domain + "/" + key
                                callback.success(mPicName)

                            } else {
                                ToastUtils.showShort(info.error)
                            }
                        }

                    }, null
                )
            } else {
                var client = OkHttpUtils.post()
                var fileName = System.currentTimeMillis()
                // The uploaded part is named after the current time in milliseconds plus ".jpg",
                // whatever the file's real name or type.
                client.addFile("file", String.format("%d.jpg", fileName), file)
                    .url("https://www.upload-host.example//api/file/upload")
                    .build()
                    .execute(object : StringCallback() {
                        override fun onResponse(response: String?, id: Int) {
                            tipDialog.dismiss()
                            LogUtils.e(response)
                            var uploadFileBean = Gson().fromJson<UploadFileBean>(
                                response,
                                UploadFileBean::class.java
                            )
                            // The response JSON must parse into UploadFileBean. Only code 200
                            // counts as success, and then data.file.url is handed to the callback.
                            if (uploadFileBean.code == 200) {
                                var mPicName = uploadFileBean.data.file.url
                                callback.success(mPicName)
                            } else {
                                ToastUtils.showShort(uploadFileBean.message)
                            }
                        }

                        // Network or transport failures end here. The dialog closes and a generic
                        // toast shows, but the callback is never called.
                        override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                            tipDialog.dismiss()
                            e?.printStackTrace()
                            ToastUtils.showShort("接口请求失败")
                        }
                    })
            }
        }

        /** 上传多个文件  图片上传路径*/
        fun uploadMulImage(
            context: Context,
            files: HashMap<String, File>,
            callback: UploadCallback
        ) {
            // Takes the map built by getFileMap and reports, through a single callback.success,
            // every uploaded URL joined by commas.
            var tipDialog = dialog(context, "上传中", true)

            if (AppConfig.CONFIG!!.qn_type == "Qiniu") {
                var imgs = ArrayList<String>()
                // With no file no upload answers, so the empty result is handed on at once.
                if (files.isEmpty()) {
                    tipDialog.dismiss()
                    callback.success("")
                }
                // Each entry starts its own Qiniu upload, using the map key as the object key.
                // Uploads run concurrently and complete in any order.
                files.entries.forEach {
                    var fileName: String = it.key
                    var filePath: File = it.value
                    AppContext.uploadManager.put(
                        filePath,
                        fileName,
                        AppConfig.CONFIG!!.qiniu_token,
                        object : UpCompletionHandler {
                            override fun complete(key: String?, info: ResponseInfo?, res: JSONObject?) {
                                if (info!!.isOK()) {
                                    LogUtils.e(key)
                                    var mPicName = AppConfig.CONFIG!!.qiniu_domain + "/" + key
                                    imgs.add(mPicName)
                                    // Completed URLs are collected in imgs. The callback fires
                                    // once the count matches files.size, so the joined order
                                    // follows completion order, not the map's order.
                                    if (imgs.size == files.size) {
                                        tipDialog.dismiss()
                                        var imgStrs = getStringStrs(imgs)
                                        callback.success(imgStrs)
                                    }
                                } else {
                                    // A single failed file leaves imgs short of files.size, so
                                    // success is never called for this batch. Any later successes
                                    // still add to imgs.
                                    tipDialog.dismiss()
                                    ToastUtils.showShort(info.error)
                                }
                            }

                        }, null
                    )
                }
            } else {
                // All files go in one multipart request, flagged with is_array=1 and the current
                // AppConfig.TOKEN.
                var client = OkHttpUtils.post().url("https://www.upload-host.example//api/file/upload")
                    .addParams("is_array", "1")
                    .addParams("token", AppConfig.TOKEN)
                files.forEach {
                    // Keys come URL-encoded (see getFileMap) and are used as both the form field
                    // name and the upload file name.
                    var key = it.key
                    client.addFile(key, key, it.value)
                }

                client.build().execute(object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        tipDialog.dismiss()
                        LogUtils.e(response)
                        var filesBean =
                            Gson().fromJson<UploadFilesBean>(response, UploadFilesBean::class.java)

                        if (filesBean.code == 200) {
                            // On code 200 the URLs of every file in the response are joined by
                            // getPics in the order the server returns them.
                            var picName = getPics(filesBean)
                            callback.success(picName)
                        } else {
                            ToastUtils.showShort(filesBean.message)
                        }
                    }

                    // Any request failure closes the dialog and shows a toast. No partial result
                    // reaches the callback.
                    override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                        tipDialog.dismiss()
                        e?.printStackTrace()
                        ToastUtils.showShort("上传失败")
                    }
                })
            }
        }
    }
}
