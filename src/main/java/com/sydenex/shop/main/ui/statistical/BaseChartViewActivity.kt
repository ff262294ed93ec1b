/*
 * Gives subclasses helpers to draw AAChartView charts and to share a snapshot of a view. The
 * column and line helpers build an AAChartModel, convert it to AAOptions to set the x categories,
 * and then draw. The line helper can also add two y axes, while the pie helper draws straight from
 * the model. newAASeriesElement builds the series these helpers take, and its y index picks the
 * axis in double-y mode. createBitmapAndSave asks for storage permission, writes the view as a
 * JPEG, then uploads it and opens a share dialog with the returned URL.
 */
package com.sydenex.shop.main.ui.statistical

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.sydenex.shop.AppConfig
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.jshare.JShareUtil
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback

import java.io.File

abstract class BaseChartViewActivity : BaseActivity() {
	/**
	 * 配置柱状图
	 */
	@SuppressLint("ClickableViewAccessibility")
	fun configColumnChart(chartView: AAChartView, xData: ArrayList<String>, yData: ArrayList<AASeriesElement>) {
		//处理滑动冲突
		chartView.setOnTouchListener { v, event ->
			(v as AAChartView).requestDisallowInterceptTouchEvent(true)
			// Returning false lets the chart still handle the touch. The listener only stops
			// parent views, such as a scrolling page, from taking the gesture.
			false
		}

		// The plot area is at least 300dp wide in pixels and starts scrolled to its right end.
		// xData becomes the categories, matched to each series' data by index: xData ["A","B"]
		// with data [3,5] draws 3 at A and 5 at B.
		val aaChartModel: AAChartModel = AAChartModel.Builder(this)
			.setChartType(AAChartType.Column)//图表样式
			.setYAxisGridLineWidth(0f)//y轴网格线宽度为0即是隐藏y轴网格线
			.setScrollablePlotArea(AAScrollablePlotArea().minWidth(ConvertUtils.dp2px(300f)).scrollPositionX(1f))//可横向滚动的绘图区
			.build()

			.markerRadius(3f)
			.yAxisTitle("")

			.series(yData.toTypedArray())

		//配置参数
		val aaOptions: AAOptions = aaChartModel.aa_toAAOptions()
			.xAxis(
				AAXAxis()
					.visible(true)
					.min(0f)//X轴最小值
					.categories(xData.toTypedArray())
			)
		//绘图
		chartView.aa_drawChartWithChartOptions(aaOptions)
	}

	/**
	 * 配置折线图
	 */
	@SuppressLint("ClickableViewAccessibility")
	fun configLineChart(
		chartView: AAChartView,
		xData: List<Any>,
		yData: ArrayList<AASeriesElement>,
		doubleY: Boolean = false,
		is_scroll: Boolean = true,
		dataLabelsEnabled: Boolean = true
	) {
		//处理滑动冲突
		chartView.setOnTouchListener { v, event ->
			(v as AAChartView).requestDisallowInterceptTouchEvent(true)
			false
		}

		// The builder is kept as a variable so the scrollable area can be added conditionally
		// before build.
		val aaChartModelBuilder: AAChartModel.Builder = AAChartModel.Builder(this)
			.setChartType(AAChartType.Spline)//图表样式
			.setYAxisGridLineWidth(0f)//y轴网格线宽度为0即是隐藏y轴网格线
			.setDataLabelsEnabled(dataLabelsEnabled)
		// With is_scroll false the chart fits the view width and does not scroll sideways.
		if (is_scroll) {
			aaChartModelBuilder.setScrollablePlotArea(
				AAScrollablePlotArea().minWidth(ConvertUtils.dp2px(300f))
					.scrollPositionX(1f)
			)//可横向滚动的绘图区
		}

		// build must come after the optional scroll setting, or that setting would not be part of
		// the model.
		val aaChartModel = aaChartModelBuilder.build()
			.markerRadius(3f)
			.yAxisTitle("")

			.series(yData.toTypedArray())

		//配置参数
		val aaOptions: AAOptions = aaChartModel.aa_toAAOptions()
			.xAxis(
				AAXAxis()
					.visible(true)
					.min(0f)//X轴最小值
					.categories(xData.map { it.toString() }.toTypedArray())
			)
		// The left axis is index 0 and the right axis is index 1 in yAxisArray. A series made with
		// newAASeriesElement(y = 1) is plotted against the right axis.
		if (doubleY) {
			//双Y轴，配置 yAxisArray 双Y轴数组
// 			左Y轴
			val leftY: AAYAxis = AAYAxis()
				.visible(true)
				.title(
					AATitle()
						.text("")
						.style(
							AAStyle()
								.color("#1e90ff")
								.fontSize(14f)
								.fontWeight(AAChartFontWeightType.Bold)
								.textOutline("0px 0px contrast")
						)
				)
			// 右Y轴
			val rightY: AAYAxis = AAYAxis()
				.visible(true)
				.title(
					AATitle()
						.text("")
						.style(
							AAStyle()
								.color("#1e90ff")
								.fontSize(14f)
								.fontWeight(AAChartFontWeightType.Bold)
								.textOutline("0px 0px contrast")
						)
				)
				.opposite(true) // opposite：true 表示Y轴在右侧
			aaOptions.yAxisArray(
				arrayOf(
					leftY, rightY,
				)
			)
		}
		//绘图
		chartView.aa_drawChartWithChartOptions(aaOptions)
	}

	/**
	 * colors may be empty, in which case the library's default color theme is kept.
	 */
	fun configPieChart(chart: AAChartView, name: String, datas: List<Any>, unit: String, colors: Array<Any> = arrayOf()) {
		val aaChartModel = AAChartModel()
			.chartType(AAChartType.Pie)// 图形类型
			.backgroundColor("#ffffff")// 背景颜色
		if (colors.isNotEmpty()) {
			aaChartModel.colorsTheme(colors)
		}
		// innerSize 60% leaves a hole in the middle, so the pie is drawn as a ring. The same unit
		// is appended to every slice's tooltip value.
		aaChartModel.dataLabelsEnabled(true)
			.series(
				arrayOf(
					AASeriesElement()
						.name(name)
						.innerSize("60%")
						.data(datas.toTypedArray())
						.tooltip(AATooltip().valueSuffix(unit))
				)
			)
		// Draws from the model itself, unlike the column and line helpers, which draw from
		// AAOptions.
		chart.aa_drawChartWithChartModel(aaChartModel)
	}

	/**
	 * 生成bitmap并保存
	 */
	fun createBitmapAndSave(view: View, text: String) {
		// Nothing is rendered or uploaded until WRITE_EXTERNAL_STORAGE is granted; a denial only
		// shows a toast.
		FastPermission.request(activity, object : PermissionCallback {
			override fun onDenied(perms: MutableList<String>?) {
				ToastUtils.showShort("请赋予权限")
			}

			override fun onGranted() {
				val bitmap = QMUIDrawableHelper.createBitmapFromView(view)
				// The millisecond timestamp in the file name gives each save its own file in the
				// app's external pictures folder.
				val path = PathUtils.getExternalAppPicturesPath() + File.separator + System.currentTimeMillis() + ".jpg"
				LogUtils.e(path)
				ImageUtils.save(bitmap, File(path), Bitmap.CompressFormat.JPEG)
				// The file just written is passed on, so the upload reads the same JPEG that was
				// saved.
				uploadImage(view, text, File(path))
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE)
	}

	private fun uploadImage(view: View, text: String, file: File) {
		// Only success is handled here. AppConfig.CONFIG must be non-null by then, since the !!
		// throws otherwise.
		BaseUtils.uploadImage(activity, file, object : UploadCallback {
			override fun success(url: String) {
				JShareUtil.showShareDialog(
					activity, text, url,
					AppConfig.shareBitmap, AppConfig.CONFIG!!.shop_logo, -1,
					view = view
				)
			}
		})
	}

	/**
	 * color is used both for the series and for its data labels. format is the label format
	 * string, unit is the tooltip suffix, and y picks the axis index, 0 by default.
	 */
	fun newAASeriesElement(name: String, color: String, unit: String, format: String, data: List<Any>, y: Int = 0): AASeriesElement {
		return AASeriesElement()
			.name(name)
			.color(color)
			.yAxis(y)
			.data(data.toTypedArray())
			.tooltip(AATooltip().valueSuffix(unit))
			.dataLabels(
				AADataLabels()
					.enabled(true)
					.inside(true)
					.verticalAlign(AAChartVerticalAlignType.Top)
					.color(color)
					.format(format)
			)
	}
}
