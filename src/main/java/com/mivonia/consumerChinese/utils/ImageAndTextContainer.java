/*
 * Contract for objects that supply one bitmap image and one text string.
 */
package com.mivonia.consumerChinese.utils;

import android.graphics.Bitmap;

public interface ImageAndTextContainer {
    Bitmap getImage();
    String getText();
}
