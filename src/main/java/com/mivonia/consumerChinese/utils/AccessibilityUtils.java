/*
 * Static helpers that set content descriptions and accessibility importance on views and move
 * accessibility focus to a view. enableAccessibility combines two of them: it sets the importance
 * from getAccessibilityMode and, only when enabling, posts a focus request through
 * performAccessibility.
 */
package com.mivonia.consumerChinese.utils;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

public final class AccessibilityUtils {
    private AccessibilityUtils() {
        // Do nothing!
    }

    public static void performAccessibility(final View accessibilityView) {
        if (accessibilityView == null) {
            return;
        }
        // Posting defers the focus action to the view's message queue, so it runs after the work
        // already queued on the UI thread rather than inside this call.
        accessibilityView.post(new Runnable() {
            @Override
            public void run() {
                accessibilityView.removeCallbacks(this);
                accessibilityView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        });
    }


    public static void setAccessibilityExpandOrCollapse(TextView accessibilityView, final CharSequence topicAccessibilityTitle, final boolean isExpand) {
        if (accessibilityView == null) {
            return;
        }
        if (topicAccessibilityTitle == null) {
            accessibilityView.setContentDescription(null);
            return;
        }
        // A leading space separates the suffix, so a title "Fever" with isExpand true reads "Fever
        // Expand".
        String formatString = isExpand ? " Expand" : " Collapse";
        accessibilityView.setContentDescription(topicAccessibilityTitle + formatString);
    }

    public static void setAccessibilityForTextView(TextView headerView) {
        if(headerView == null){
            return;
        }
        CharSequence content = headerView.getText();
        if (content == null) {
            headerView.setContentDescription(null);
        } else {
            headerView.setContentDescription(content + " header");
        }
    }


    public static void enableAccessibility(@Nullable View contentView, boolean isEnable) {
        if (contentView == null) {
            return;
        }
        contentView.setImportantForAccessibility(getAccessibilityMode(isEnable));
        if (isEnable) {
            performAccessibility(contentView);
        }
    }

    public static int getAccessibilityMode(boolean isEnable) {
        // Disabling uses NO_HIDE_DESCENDANTS, which hides the view and its whole subtree from
        // accessibility services, not only the view itself.
        return isEnable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
    }
}
