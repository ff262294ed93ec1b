/*
 * Checks that AppConfig's TOKEN and SHOP_ID start as empty and zero on a fresh app and read back
 * what was last written.
 */
package com.sydenex.shop.core

import com.sydenex.shop.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {
    @Test
    fun keepsValueForLaterRead() {
        assertEquals("", AppConfig.TOKEN)
        assertEquals(0, AppConfig.SHOP_ID)
        AppConfig.TOKEN = "abc"
        AppConfig.SHOP_ID = 7
        assertEquals("abc", AppConfig.TOKEN)
        assertEquals(7, AppConfig.SHOP_ID)
    }
}
