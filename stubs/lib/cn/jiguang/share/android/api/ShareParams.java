/*
 * Stand-in for JShare's ShareParams: what is shared.
 */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Holds what one share sends: its type, title, text, link, image data and image address, each kept
 * as set.
 */
public class ShareParams {
    private int shareType;
    private String title, text, url, imageUrl;
    private Bitmap imageData;

    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Bitmap getImageData() { return imageData; }
    public void setImageData(Bitmap imageData) { this.imageData = imageData; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
