/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header string to
 * its answer strings. Groups are looked up by position in _listDataHeader, and that header text is
 * then the key into _listDataChild. Both collections are held by reference, not copied. Recycled
 * row views are rebound on every call, which resets the text, the link handler and the text sizes.
 */
package com.mivonia.consumerChinese.ui.about.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.ui.about.FAQFragment;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ questions are the groups and their answers the children. Children are keyed by the question
 * text. Answers hold HTML; a link tapped in an answer is handed to FAQFragment.callAlertDialog,
 * which asks before leaving the app.
 */
public class FaqExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to reach the layout inflater.
     */
    private Activity _context;
    private FAQFragment faqFragment;
    private List<String> _listDataHeader;
    /**
     * Keyed by the exact header text, so two identical headers share one answer list.
     */
    private HashMap<String, List<String>> _listDataChild;

    public FaqExpandableListAdapter(Activity context, FAQFragment faqFragment, List<String> listDataHeader,
                                    HashMap<String, List<String>> listChildData, FragmentManager fragmentManager) {
        this._context = context;
        this.faqFragment = faqFragment;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildrenCount returns 0 when a header has no map entry, so the list view asks for no
        // child in that group.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the row's root in the XML are not
            // applied.
            convertView = infalInflater.inflate(R.layout.faq_list_item, null);
        }
        TextView txtListChild = convertView.findViewById(R.id.expandedListItem);
        txtListChild.setText(Html.fromHtml(childText));
        // Each link tap is passed straight to the fragment, which shows the confirmation dialog.
        txtListChild.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                faqFragment.callAlertDialog(url);
            }
        });
        // Run on every bind so that a recycled row takes on the current text size.
        new TextViewUiHandler().updateTextViewSizes(convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> childrenList = this._listDataChild.get(this._listDataHeader.get(groupPosition));
        // Returns 0 for a header without an entry, so such a group expands to nothing.
        return childrenList != null ? childrenList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.faq_list_group, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.listTitle);
        lblListHeader.setText(headerTitle);
        // The left icon follows the state: "expand" when the group is open, "collapse" when it is
        // closed.
        lblListHeader.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? R.drawable.expand : R.drawable.collapse, 0, 0, 0);
        new TextViewUiHandler().updateTextViewSizes(convertView);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than keys tied to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
