/*
 * The base for pages on a CommonListActivity's stack. The activity calls getTitle and fillItems on
 * each refresh and the selection hooks on clicks. Every hook except the two abstract ones does
 * nothing by default.
 */
package com.elvator.support.ui;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;

import java.util.List;

/**
 * One page of a CommonListActivity: its title, its items and what choosing them does.
 */
public abstract class ListModel {

	/**
	 * The hosting activity, through which pages enter and leave pages.
	 */
	protected final CommonListActivity activity;

	public ListModel(CommonListActivity activity) {
		this.activity = activity;
	}

	public abstract String getTitle();

	public abstract void fillItems(List<ListItem> items);

	public void onItemSelected(ListItem item) {
	}

	public void onCommandSelected(CommandListItem item) {
	}

	/** The page's action for the DEL key. */
	public void onQuickAction() {
	}
}
