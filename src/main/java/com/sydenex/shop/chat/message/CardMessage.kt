package com.sydenex.shop.chat.message

import android.os.Parcel
import android.os.Parcelable
import io.rong.imlib.model.MessageContent
import org.json.JSONObject

/**
 * A card sent in a chat. It travels, to the IM host and in a Parcel, as the JSON object of its [fields].
 */
abstract class CardMessage : MessageContent() {

    protected abstract fun fields(): Map<String, String>

    override fun encode(): ByteArray = JSONObject(fields()).toString().toByteArray()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeByteArray(encode())

    companion object {
        /** The Parcelable creator of a card type, rebuilt from its encoded bytes by [decode]. */
        inline fun <reified T : CardMessage> creator(crossinline decode: (ByteArray) -> T) =
            object : Parcelable.Creator<T> {
                override fun createFromParcel(source: Parcel) = decode(source.createByteArray()!!)

                override fun newArray(size: Int) = arrayOfNulls<T>(size)
            }
    }
}
