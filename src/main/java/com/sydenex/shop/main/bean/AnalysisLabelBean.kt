/*
 * Mutable display label; icon and line default to -1, show_arrow to true.
 */
package com.sydenex.shop.main.bean

class AnalysisLabelBean(
    var title: String,
    var value: String,
    var unit: String,
    var icon: Int = -1,
    var line: Int = -1,
    var show_arrow: Boolean = true
)
