/*
 * Adapter over a list the caller owns. It keeps the reference rather than a copy of its own, so
 * CommonListActivity refills that same list and positions map straight to it. getSpeakText gives
 * the spoken line for a position.
 */
package com.elvator.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a list of ListItems, each with its text and, below it, its description.
 */
public class ListItemAdapter extends BaseAdapter {

	private final List<ListItem> items;

	public ListItemAdapter(List<ListItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list is refilled.
		return position;
	}

	public String getSpeakText(int position) {
		return items.get(position).getSpeakText();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both text fields and the visibility are set below, so
		// no stale text survives.
		View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_2, parent, false);
		ListItem item = items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getItemText());
		String description = item.getDescription();
		TextView descriptionView = view.findViewById(android.R.id.text2);
		descriptionView.setText(description);
		// Rows without a description hide text2, so one layout serves both kinds of row.
		descriptionView.setVisibility(description == null ? View.GONE : View.VISIBLE);
		return view;
	}
}
