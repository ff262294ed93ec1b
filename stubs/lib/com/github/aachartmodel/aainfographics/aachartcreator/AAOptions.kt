/*
 * Stand-in for AAChartCore-Kotlin's AAOptions (com.github.aachartmodel.aainfographics, not served
 * by any registry): the chart's options, and aa_toAAOptions, which makes them from a model,
 * keeping its type, series, categories and y axis.
 */
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

class AAOptions {
    var chartType: AAChartType? = null
    var xAxis: AAXAxis? = null
    var yAxis: AAYAxis? = null
    var yAxisArray: Array<AAYAxis>? = null
    var series: Array<AASeriesElement>? = null

    fun xAxis(prop: AAXAxis) = apply { xAxis = prop }
    fun yAxisArray(prop: Array<AAYAxis>) = apply { yAxisArray = prop }
    fun series(prop: Array<AASeriesElement>) = apply { series = prop }
}

fun AAChartModel.aa_toAAOptions(): AAOptions {
    val options = AAOptions()
    options.chartType = chartType
    options.xAxis = AAXAxis().also { it.categories = categories }
    options.yAxis = AAYAxis().also {
        it.visible = yAxisVisible
        it.title = yAxisTitle?.let { text -> AATitle().text(text) }
    }
    options.series = series
    return options
}
