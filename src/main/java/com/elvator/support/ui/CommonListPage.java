/*
 * Maps ListModel to other method names: fillItems calls fillListView, getTitle calls getPromptText
 * and onCommandSelected calls onItemClick. Subclasses override only the second names.
 */
package com.elvator.support.ui;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.tts.VoiceOption;

import java.util.List;

/**
 * A ListModel under the names that the voice settings use.
 */
public abstract class CommonListPage extends ListModel {

	public interface OptionListener {
		void onOptionSelected(VoiceOption option);
	}

	/**
	 * Null when built with the one-argument constructor.
	 */
	protected final OptionListener optionListener;

	public CommonListPage(CommonListActivity activity) {
		this(activity, null);
	}

	public CommonListPage(CommonListActivity activity, OptionListener optionListener) {
		super(activity);
		this.optionListener = optionListener;
	}

	public abstract void fillListView(List<ListItem> menuItems);

	public abstract String getPromptText();

	/**
	 * Ignores the command by default, so a page without commands need not override it.
	 */
	public void onItemClick(CommandListItem menuItem) {
	}

	@Override
	public void fillItems(List<ListItem> items) {
		fillListView(items);
	}

	@Override
	public String getTitle() {
		return getPromptText();
	}

	@Override
	public void onCommandSelected(CommandListItem item) {
		onItemClick(item);
	}
}
