/*
 * Stand-in for AAChartCore-Kotlin's AAChartView (com.github.aachartmodel.aainfographics, not
 * served by any registry; the real one renders in a WebView): keeps the last options it is given
 * (a model as its options) and shows them as plain text: the chart type, the categories and each
 * series' values.
 */
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var chartOptions: AAOptions? = null
        private set
    private val summary = TextView(context)

    init {
        addView(summary)
    }

    fun aa_drawChartWithChartModel(model: AAChartModel) {
        aa_drawChartWithChartOptions(model.aa_toAAOptions())
    }

    fun aa_drawChartWithChartOptions(options: AAOptions) {
        chartOptions = options
        val lines = mutableListOf(options.chartType?.name ?: "")
        options.xAxis?.categories?.let { lines += it.joinToString(" / ") }
        options.series?.forEach { element ->
            lines += (element.name ?: "") + ": " + (element.data ?: arrayOf()).joinToString(", ") { valueText(it) }
        }
        summary.text = lines.joinToString("\n")
    }

    private fun valueText(value: Any?): String = when (value) {
        is AADataElement -> value.y.toString()
        is Array<*> -> value.joinToString(" ") { valueText(it) }
        else -> value.toString()
    }
}
