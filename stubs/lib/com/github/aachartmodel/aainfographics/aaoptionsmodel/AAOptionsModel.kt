/*
 * Stand-in for AAChartCore-Kotlin's option parts (com.github.aachartmodel.aainfographics, not
 * served by any registry): each keeps the values its fluent methods are given.
 */
package com.github.aachartmodel.aainfographics.aaoptionsmodel

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType

class AAXAxis {
    var visible: Boolean? = null
    var min: Float? = null
    var categories: Array<String>? = null

    fun visible(prop: Boolean) = apply { visible = prop }
    fun min(prop: Float) = apply { min = prop }
    fun categories(prop: Array<String>) = apply { categories = prop }
}

class AAYAxis {
    var visible: Boolean? = null
    var title: AATitle? = null
    var opposite: Boolean? = null
    /**
     * The library's AAYAxis can set max with a fluent method, but here max has none and can only
     * be assigned directly.
     */
    var max: Float? = null

    fun visible(prop: Boolean) = apply { visible = prop }
    fun title(prop: AATitle) = apply { title = prop }
    fun opposite(prop: Boolean) = apply { opposite = prop }
}

class AATitle {
    var text: String? = null
    var style: AAStyle? = null

    fun text(prop: String) = apply { text = prop }
    fun style(prop: AAStyle) = apply { style = prop }
}

class AAStyle {
    var color: String? = null
    var fontSize: Float? = null
    var fontWeight: AAChartFontWeightType? = null
    var textOutline: String? = null

    fun color(prop: String) = apply { color = prop }
    fun fontSize(prop: Float) = apply { fontSize = prop }
    fun fontWeight(prop: AAChartFontWeightType) = apply { fontWeight = prop }
    fun textOutline(prop: String) = apply { textOutline = prop }
}

class AATooltip {
    var valueSuffix: String? = null

    fun valueSuffix(prop: String) = apply { valueSuffix = prop }
}

class AADataLabels {
    var enabled: Boolean? = null
    var inside: Boolean? = null
    var verticalAlign: AAChartVerticalAlignType? = null
    var color: String? = null
    var format: String? = null

    fun enabled(prop: Boolean) = apply { enabled = prop }
    fun inside(prop: Boolean) = apply { inside = prop }
    fun verticalAlign(prop: AAChartVerticalAlignType) = apply { verticalAlign = prop }
    fun color(prop: String) = apply { color = prop }
    fun format(prop: String) = apply { format = prop }
}

class AAScrollablePlotArea {
    var minWidth: Int? = null
    var scrollPositionX: Float? = null

    fun minWidth(prop: Int) = apply { minWidth = prop }
    fun scrollPositionX(prop: Float) = apply { scrollPositionX = prop }
}
