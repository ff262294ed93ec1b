/*
 * A delegate for properties declared as "by Preference(name, default)". Reads and writes go
 * straight to the private "shop" file, with no cache in between.
 */
package com.sydenex.shop.core.utils

import android.content.Context
import com.sydenex.shop.AppContext
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under name; reads give default until it is set.
 */
class Preference<T>(val name: String, private val default: T) {

    /**
     * The file is looked up again on every access.
     */
    private val prefs get() = AppContext.context.getSharedPreferences("shop", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The getter is chosen by the runtime type of default, not by T. For example,
        // Preference("count", 0) reads with getInt; any type not listed here is read as a String.
        when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default as String)
        } as T
    }

    /**
     * The setter is chosen by the value's type. apply() changes memory at once and writes to disk
     * later.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is Int -> putInt(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> putString(name, value as String)
        }.apply()
    }
}
