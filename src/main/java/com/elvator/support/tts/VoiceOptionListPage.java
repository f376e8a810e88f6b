/*
 * Shows an array of VoiceOption values as one selectable row each, and hands the chosen option to
 * a listener before leaving the page.
 */
package com.elvator.support.tts;

import com.elvator.common.ListItem;
import com.elvator.support.ui.ActionItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListPage;

import java.util.List;

public class VoiceOptionListPage extends CommonListPage {

	private final String title;
	private final VoiceOption[] voiceOptions;
	
	public VoiceOptionListPage(CommonListActivity activity, VoiceOption[] voiceOptions, 
			String title, CommonListPage.OptionListener listener) {
		super(activity, listener);
		this.voiceOptions = voiceOptions;
		this.title = title;
	}

	@Override
	public void fillListView(List<ListItem> menuItems) {
		for (final VoiceOption option : voiceOptions) {
			// Selecting a row reports the option and then goes back; with no listener set,
			// selecting does nothing and the page stays open.
			menuItems.add(new ActionItem(option.getLabel(), new ActionItem.OnActionListener() {
				@Override
				public void onAction(ActionItem menuItem) {
					if (optionListener != null) {
						optionListener.onOptionSelected(option);
						activity.back();
					}
				}
			}) {
				@Override
				protected String getDetailText() {
					return option.getDescription();
				}
			});
        }
	}

	@Override
	public String getPromptText() {
		return title;
	}
}
