/*
 * Drawer layout that keeps a failure in the parent's touch interception from crashing the app.
 */
package com.mivonia.consumerChinese.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Throwable t) {
            t.printStackTrace();
            // Any throwable is printed and reported as not intercepted, so the event goes on to
            // the child views instead.
            return false;
        }
    }
}
