package com.mivonia.consumerChinese.ui.helper;

/**
 * Interface to indicate that an item {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} has
 * been selected or it has been cleared.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when a drag or swipe starts; onItemClear when it ends.
     */
    void onItemSelected();

    void onItemClear();
}
