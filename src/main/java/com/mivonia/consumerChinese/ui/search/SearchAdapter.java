/*
 * Shows a list of DbData search results in a RecyclerView and updates that list in place when new
 * results arrive. animateTo turns a new list into removals, insertions and moves on the adapter's
 * own copy, and notifies RecyclerView after each step so the changes animate instead of causing a
 * full refresh. Each row is bound by a SearchViewHolder, which gets the activity and the query
 * text given at construction.
 */
package com.mivonia.consumerChinese.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.db.DbData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to show the search results.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private final LayoutInflater mInflater;
    private final List<DbData> mModels;
    private SearchActivity activ;
    /**
     * Fixed for the adapter's life, so every holder highlights this same query even after
     * animateTo swaps the results.
     */
    private String queryText;

    SearchAdapter(Context context, List<DbData> models, SearchActivity activ, String queryText) {
        mInflater = LayoutInflater.from(context);
        // The list is copied, so edits made by animateTo do not change the caller's list
        // structurally.
        mModels = new ArrayList<>(models);
        this.activ = activ;
        this.queryText = queryText;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_example, parent, false);
        return new SearchViewHolder(view, activ, queryText);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final DbData model = mModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Order matters: after removals and additions the list holds the same items as the target, and
     * the move pass then fixes their order. Example: going from [A,B,C] to [C,A,D] removes B to
     * give [A,C], inserts D at 2 to give [A,C,D], then moves A from 0 to 1 to give [C,A,D].
     * Membership is decided by DbData.equals.
     */
    void animateTo(List<DbData> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<DbData> newModels) {
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = mModels.size() - 1; i >= 0; i--) {
            final DbData model = mModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<DbData> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DbData model = newModels.get(i);
            if (!mModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<DbData> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DbData model = newModels.get(toPosition);
            final int fromPosition = mModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private DbData removeItem(int position) {
        final DbData model = mModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, DbData model) {
        mModels.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final DbData model = mModels.remove(fromPosition);
        mModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
