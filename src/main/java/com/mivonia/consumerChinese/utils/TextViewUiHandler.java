package com.mivonia.consumerChinese.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the text size the user chose in the settings (pref "font_size", in sp) to every
 * TextView under a view, buttons and edit fields included.
 */
public class TextViewUiHandler {

    public void updateTextViewSizes(View root) {
        if (root == null) {
            return;
        }
        int fontSize = StorageUtil.getInstance(root.getContext()).getInt("font_size");
        if (fontSize > 0) {
            apply(root, fontSize);
        }
    }

    private void apply(View view, int fontSize) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), fontSize);
            }
        }
    }
}
