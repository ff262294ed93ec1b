/*
 * Holds image paths for an upload grid and adds one trailing add cell while fewer than maxCount
 * images are held. getItem maps that cell to the "-1" marker, and onBindViewHolder draws either
 * the picker icon or the image with a close icon. Close taps remove the entry. Taps on the picture
 * go to the PushImageListener given to setOnClickListener with the cell position, which the host
 * can compare with getData().size to recognise the add cell.
 */
package com.sydenex.shop.main.adapter.shop

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadRound

/**
 * mData is used as the backing list exactly as passed, so a list handed in is changed by every
 * add, delete and clear.
 */
open class ChooseImageAdapter(val mData: MutableList<String> = ArrayList(), private var maxCount : Int = 9) : RecyclerView.Adapter<BaseViewHolder>() {

    private var clickListener: PushImageListener? = null

    fun getItem(position: Int): String {
        return if (position >= mData.size) "-1" else mData[position]
    }

    override fun getItemCount(): Int {
        // With maxCount 9, three images give four cells, while nine images give nine cells and the
        // add cell is gone.
        return mData.size + if (mData.size < maxCount) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val view = View.inflate(parent.context, R.layout.item_push_image, null)

        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {

        val ivPhoto: ImageView = helper.getView(R.id.iv_photo)

        val item = getItem(position)

        if ("-1" == item) {
            ivPhoto.setImageResource(R.mipmap.ic_sel_pic)
            helper.itemView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            ivPhoto.loadRound(item)
        }

        ivPhoto.setOnClickListener {
            if (clickListener != null) {
                clickListener?.onItemClick(it, position)
            }
        }

        helper.getView<ImageView>(R.id.iv_close).setOnClickListener {
            deleteItem(position)
        }
    }

    private fun deleteItem(position: Int) {
        LogUtils.e("当前位置：" + position)
        // The add cell's position has no entry in mData, so it is ignored here.
        if (position >= mData.size) {
            return
        }
        mData.removeAt(position)
        notifyDataSetChanged()
    }

    fun addData(url: String) {
        // A path already in the list is skipped, so addData never adds a duplicate.
        if (mData.contains(url)) {
            return
        }
        mData.add(url)
        notifyDataSetChanged()
    }

    fun addData(urls: List<String>) {
        for (s in urls) {
            if (mData.contains(s)) {
                continue
            }
            mData.add(s)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns mData itself rather than a copy, so callers see later changes.
     */
    fun getData(): List<String> {
        return mData
    }

    /**
     * Unlike addData, this keeps duplicates from urls.
     */
    fun setNewData(urls: List<String>) {
        mData.clear()
        mData.addAll(urls)
        notifyDataSetChanged()
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun setOnClickListener(onClickListener: PushImageListener) {
        clickListener = onClickListener
    }

    interface PushImageListener {
        fun onItemClick(view: View, position: Int)
    }

}
