/*
 * Stand-in for AAChartCore-Kotlin's chart model (com.github.aachartmodel.aainfographics, not
 * served by any registry): the model, its Builder, the series and data points and the enums keep
 * the values their fluent methods are given.
 */
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip

/**
 * Holds only four chart types, while the library's AAChartType also offers others such as Line,
 * Bar and Area.
 */
enum class AAChartType { Column, Spline, Pie, Areaspline }

enum class AAChartVerticalAlignType { Top, Bottom }

enum class AAChartFontWeightType { Bold }

class AAChartModel {
    var chartType: AAChartType? = null
    var backgroundColor: String? = null
    var colorsTheme: Array<Any>? = null
    var dataLabelsEnabled: Boolean? = null
    var series: Array<AASeriesElement>? = null
    var markerRadius: Float? = null
    var yAxisTitle: String? = null
    var yAxisGridLineWidth: Float? = null
    var gradientColorEnable: Boolean? = null
    var legendEnabled: Boolean? = null
    var yAxisLabelsEnabled: Boolean? = null
    var categories: Array<String>? = null
    var tooltipEnabled: Boolean? = null
    var yAxisVisible: Boolean? = null
    var scrollablePlotArea: AAScrollablePlotArea? = null
    var touchEventEnabled: Boolean? = null

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun backgroundColor(prop: String) = apply { backgroundColor = prop }
    fun colorsTheme(prop: Array<Any>) = apply { colorsTheme = prop }
    fun dataLabelsEnabled(prop: Boolean) = apply { dataLabelsEnabled = prop }
    fun series(prop: Array<AASeriesElement>) = apply { series = prop }
    fun markerRadius(prop: Float) = apply { markerRadius = prop }
    fun yAxisTitle(prop: String) = apply { yAxisTitle = prop }
    fun yAxisGridLineWidth(prop: Float) = apply { yAxisGridLineWidth = prop }
    fun gradientColorEnable(prop: Boolean) = apply { gradientColorEnable = prop }
    fun legendEnabled(prop: Boolean) = apply { legendEnabled = prop }
    fun yAxisLabelsEnabled(prop: Boolean) = apply { yAxisLabelsEnabled = prop }
    fun categories(prop: Array<String>) = apply { categories = prop }
    fun tooltipEnabled(prop: Boolean) = apply { tooltipEnabled = prop }
    fun yAxisVisible(prop: Boolean) = apply { yAxisVisible = prop }

    class Builder(context: Context) {
        private val model = AAChartModel()

        fun setChartType(prop: AAChartType) = apply { model.chartType = prop }
        fun setYAxisGridLineWidth(prop: Float) = apply { model.yAxisGridLineWidth = prop }
        fun setScrollablePlotArea(prop: AAScrollablePlotArea) = apply { model.scrollablePlotArea = prop }
        fun setDataLabelsEnabled(prop: Boolean) = apply { model.dataLabelsEnabled = prop }
        fun setLegendEnabled(prop: Boolean) = apply { model.legendEnabled = prop }
        fun setTouchEventEnabled(prop: Boolean) = apply { model.touchEventEnabled = prop }
        fun setCategories(prop: Array<String>) = apply { model.categories = prop }
        fun build() = model
    }
}

class AASeriesElement {
    var name: String? = null
    var color: String? = null
    var yAxis: Int? = null
    var data: Array<Any>? = null
    var tooltip: AATooltip? = null
    var dataLabels: AADataLabels? = null
    var innerSize: String? = null
    var type: AAChartType? = null

    fun name(prop: String?) = apply { name = prop }
    fun color(prop: String) = apply { color = prop }
    fun yAxis(prop: Int) = apply { yAxis = prop }
    fun data(prop: Array<Any>) = apply { data = prop }
    fun tooltip(prop: AATooltip) = apply { tooltip = prop }
    fun dataLabels(prop: AADataLabels) = apply { dataLabels = prop }
    fun innerSize(prop: String) = apply { innerSize = prop }
    fun type(prop: AAChartType) = apply { type = prop }
}

class AADataElement {
    var y: Float? = null
    var dataLabels: AADataLabels? = null

    fun y(prop: Float) = apply { y = prop }
    fun dataLabels(prop: AADataLabels) = apply { dataLabels = prop }
}
