package com.mivonia.consumerChinese.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row request a drag directly instead of through long press.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
