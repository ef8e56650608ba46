/*
 * Carries three integer sizes read from JSON under the keys FullContentSize, ImageContentSize and
 * MinContentSize.
 */
package com.mivonia.consumerChinese.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ContentVersionModel implements Serializable
{
    /**
     * Primitive int, so a key absent from the JSON leaves 0 rather than null, and 0 can't be told
     * apart from a missing value. The range tops out at 2147483647.
     */
    @Expose
    private int FullContentSize;
    @Expose
    private int ImageContentSize;
    @Expose
    private int MinContentSize;

    public int getFullContentSize() {
        return FullContentSize;
    }

    public void setFullContentSize(int fullContentSize) {
        FullContentSize = fullContentSize;
    }

    public int getImageContentSize() {
        return ImageContentSize;
    }

    public void setImageContentSize(int imageContentSize) {
        ImageContentSize = imageContentSize;
    }

    public int getMinContentSize() {
        return MinContentSize;
    }

    public void setMinContentSize(int minContentSize) {
        MinContentSize = minContentSize;
    }
}
