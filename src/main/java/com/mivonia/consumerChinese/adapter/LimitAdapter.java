/*
 * Supplies at most ten case-insensitive substring matches for an autocomplete text field. A copy
 * of the starting list is kept as the search source. The filter builds a new match list, and
 * publishing replaces the adapter's shown items with those matches.
 */
package com.mivonia.consumerChinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @description Adapter to perform autocomplete and autosearch for text fields
 */
public class LimitAdapter extends ArrayAdapter<String> {

	private List<String> items;
	private List<String> itemsAll;
	private final String MY_DEBUG_TAG = "StringAdapter";
	private final int LIMIT = 10;
	private ArrayList<String> suggestions;
	private int viewResourceId;

	public LimitAdapter(Context context, int viewResourceId, List<String> items) {
		super(context, viewResourceId, items);
		this.items = items;
		// A separate copy, so each filter run searches the full starting set even after
		// publishResults has cleared and refilled the shown items.
		itemsAll = new ArrayList<String>(items);
		this.suggestions = new ArrayList<String>();
		this.viewResourceId = viewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// "R.layout.dropdown_item_row" is a layout file which contains your
			// dropdown item
			view = layoutInflater.inflate(R.layout.dropdown_item_row,
					null);
		}
		String customer = items.get(position);
		if (customer != null) {
			TextView customerNameLabel = (TextView) view
			// "R.id.mName" is a id in dropdown_item_row.xml layout for
			// the textView which shows name
					.findViewById(R.id.mName);
			if (customerNameLabel != null) {
				customerNameLabel.setText(customer);
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		// Caps the dropdown at LIMIT rows: with 25 items shown getCount returns 10, and with 4 it
		// returns 4.
		return Math.min(LIMIT, super.getCount());
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				// A fresh suggestions list is made for each filter run, so results already handed
				// to publishResults are never changed.
				suggestions = new ArrayList<String>();
				for (String customer : itemsAll) {
					// Both sides are lowercased, so the constraint "an" matches both "Banana" and
					// "ANT".
					if (customer.toLowerCase().contains(
							constraint.toString().toLowerCase(Locale.ENGLISH))) {
						suggestions.add(customer);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} else {
				// A null constraint yields empty results, which publishResults leaves unapplied.
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
			@SuppressWarnings("unchecked")
			ArrayList<String> filterList = (ArrayList<String>) results.values;
			// With zero matches the shown items are left as they were rather than emptied.
			// Otherwise clear and add replace them with the match list.
			if (results != null && results.count > 0) {
				clear();
				for (String c : filterList) {
					add(c);
				}
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
