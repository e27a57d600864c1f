package com.telvenix.quest.adapter.entity;

import android.graphics.Rect;

/**
 * 预览的图片：地址（本地路径或 url）与在界面上的位置
 */
public class ImageViewInfo {
    private final String url;
    private Rect bounds;

    public ImageViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
