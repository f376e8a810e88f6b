/*
 * Three commands, each opening a VoiceOptionListPage over one option enum. type fixes the page
 * title and, through pick, which VoicePrefs key a choice is written to. After each write,
 * VoiceTagRefresher.refresh(prefs) runs so the tags follow the new setting.
 */
package com.elvator.support.tts;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListPage;

import java.util.Arrays;
import java.util.List;

/**
 * The speaker, number reading and effect of one voice: type 0 writes the shared keys, 1 the
 * Chinese (cn_) keys and 2 the English (en_) keys.
 */
public class VoiceParamListPage extends CommonListPage {

	/**
	 * Indexed by type, so type must be 0, 1 or 2.
	 */
	private static final String[] TITLES = { "发音参数设置界面", "中文发音设置界面", "英文发音设置界面" };

	private final VoicePrefs prefs;
	private final int type;

	public VoiceParamListPage(CommonListActivity activity, VoicePrefs prefs) {
		this(activity, prefs, 0);
	}

	public VoiceParamListPage(CommonListActivity activity, VoicePrefs prefs, int type) {
		super(activity);
		this.prefs = prefs;
		this.type = type;
	}

	@Override
	public void onItemClick(CommandListItem menuItem) {
		switch (menuItem.cmdId) {
		case 0: {
			VoiceSpeaker[] all = VoiceSpeaker.values();
			// Relies on enum order: type 2 lists the speakers from CATHERINE onward, and other
			// types list the ones before it.
			int english = VoiceSpeaker.CATHERINE.ordinal();
			VoiceSpeaker[] speakers = type == 2 ? Arrays.copyOfRange(all, english, all.length)
					: Arrays.copyOfRange(all, 0, english);
			// Speakers whose code carries the HD flag are offered only while the phone app is up
			// to date; other speakers keep the availability they already have.
			boolean upToDate = VoiceSpeaker.isPhoneAppUpToDate(activity);
			for (VoiceSpeaker speaker : speakers) {
				if (VoiceSpeaker.hasHdFlag(speaker.getCode()))
					speaker.setAvailable(upToDate);
			}
			open(speakers, "发音人选择界面", pick(prefs.roleKey, prefs.cnRoleKey, prefs.enRoleKey));
		} break;
		case 1:
			open(NumberReadMode.values(), "数字读法选择界面",
					pick(prefs.numberKey, prefs.cnNumberKey, prefs.enNumberKey));
			break;
		case 2:
			open(VoiceEffect.values(), "音效选择界面",
					pick(prefs.effectKey, prefs.cnEffectKey, prefs.enEffectKey));
			break;
		default:
			break;
		}
	}

	private String pick(String sharedKey, String cnKey, String enKey) {
		// Example: type 1 with the number command gives prefs.cnNumberKey; type 0 gives the shared
		// key.
		return type == 1 ? cnKey : type == 2 ? enKey : sharedKey;
	}

	/** Choosing an option writes its code under key, and the tags follow. */
	private void open(VoiceOption[] options, String title, final String key) {
		// The option page is pushed on the activity's stack, so leaving it shows this page again.
		activity.enter(new VoiceOptionListPage(activity, options, title, new OptionListener() {
			@Override
			public void onOptionSelected(VoiceOption option) {
				prefs.writeInt(key, option.getCode());
				VoiceTagRefresher.refresh(prefs);
			}
		}));
	}

	@Override
	public void fillListView(List<ListItem> menuItems) {
		menuItems.add(new CommandListItem(0, "发音人"));
		menuItems.add(new CommandListItem(1, "数字读法"));
		menuItems.add(new CommandListItem(2, "音效"));
	}

	@Override
	public String getPromptText() {
		return TITLES[type];
	}
}
