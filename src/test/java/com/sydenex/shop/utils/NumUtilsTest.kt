/*
 * Checks NumUtils.numberFilter: values below ten thousand print unchanged, larger ones shorten
 * with 万 or 亿, for example 12345 gives 1.2万 but 1234567 gives 123万.
 */
package com.sydenex.shop.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class NumUtilsTest {
    @Test
    fun numberFilterShortensTenThousandsAndHundredMillions() {
        assertEquals("9999", NumUtils.numberFilter(9999))
        assertEquals("-5", NumUtils.numberFilter(-5))
        assertEquals("1.2万", NumUtils.numberFilter(12345))
        assertEquals("123万", NumUtils.numberFilter(1234567))
        assertEquals("1.2亿", NumUtils.numberFilter(123456789))
    }
}
