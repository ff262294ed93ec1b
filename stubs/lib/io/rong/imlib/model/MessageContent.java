/*
 * Stand-in for RongCloud IMLib's MessageContent (not served by any registry): the base of every
 * message type. A type carries a @MessageTag, travels as encode()'s bytes and is rebuilt by its
 * public constructor taking those bytes.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
