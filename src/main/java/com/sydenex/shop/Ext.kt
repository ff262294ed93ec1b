package com.sydenex.shop

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// Image loading (a URL or a local file path) and list dividers.

fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}

/** A circular avatar; a gray disc while it loads, when it fails and when there is none. */
fun ImageView.loadAvatar(url: String?) {
    val none = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#DDDDDD"))
    }
    Glide.with(this).load(url).placeholder(none).error(none).circleCrop().into(this)
}

fun ImageView.loadRound(url: String?) = loadCorners(url, 8f)

fun ImageView.load6Round(url: String?) = loadCorners(url, 6f)

fun ImageView.load16Round(url: String?) = loadCorners(url, 16f)

private fun ImageView.loadCorners(url: String?, radiusDp: Float) {
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(radiusDp))).into(this)
}

/** A light line of [height] px between the rows. */
fun RecyclerView.divider(height: Int) {
    val line = GradientDrawable().apply {
        setColor(Color.parseColor("#EEEEEE"))
        setSize(0, height)
    }
    addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply { setDrawable(line) })
}
