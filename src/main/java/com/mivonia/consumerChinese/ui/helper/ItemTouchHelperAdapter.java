package com.mivonia.consumerChinese.ui.helper;

/**
 * Interface for ItemTouchHelper to communicate with adapter
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called for each drag step; SimpleItemTouchHelperCallback ignores the returned value.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
