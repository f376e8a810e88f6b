/*
 * Lists the voice modes as rows and acts on the one chosen. Some modes are saved and the page
 * closes, single voice leads to one parameter page, double voice to a choice between Chinese and
 * English parameter pages, and third-party voice to a list of installed engines. Row ids are
 * positions in VoiceMode.values(), so the click handler maps them straight back to modes.
 */
package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListPage;

import java.util.List;

import lib.common.util.Utils;

public class VoiceSettingListPage extends CommonListPage {
	
	private final VoicePrefs prefs;
	
	public VoiceSettingListPage(CommonListActivity activity, VoicePrefs prefs) {
		super(activity);
		this.prefs = prefs;
	}

	@Override
    public void onItemClick(final CommandListItem menuItem) {
        // cmdId is the enum position set in fillListView, which stays correct even when the Off
        // row is left out.
        VoiceMode voiceMode = VoiceMode.values()[menuItem.cmdId];
        switch (voiceMode) {
            case Off:
            case FollowDMVoice:
                prefs.saveVoiceMode(voiceMode);
                Utils.showMessage("设置成功");
                activity.back();
                break;
            case SingleVoice:
                prefs.saveVoiceMode(voiceMode);
                activity.enter(new VoiceParamListPage(activity, prefs));
                break;
            case DoubleVoice:
                prefs.saveVoiceMode(voiceMode);
                showDoubleVoiceSettings();
                break;
            case ThirdVoice:
                // No mode is saved at this step; the engine list page is entered with the prefs
                // instead.
                showThirdVoiceSettings();
                break;
            default:
                break;
        }
	}
	
	private void showDoubleVoiceSettings() {
		activity.enter(new CommonListPage(activity) {
			@Override
			public void onItemClick(CommandListItem menuItem) {
				switch (menuItem.cmdId) {
				case 0: // 设置中文发音人
					// Passes 1 for the Chinese row and 2 for the English row.
					activity.enter(new VoiceParamListPage(activity, prefs, 1));
					break;
				case 1: // 设置英文发音人
					activity.enter(new VoiceParamListPage(activity, prefs, 2));
					break;
				default:
					break;
				}
			}
			@Override
			public void fillListView(List<ListItem> menuItems) {
				menuItems.add(new CommandListItem(0, "中文发音设置"));
				menuItems.add(new CommandListItem(1, "英文发音设置"));
			}
			@Override
			public String getPromptText() {
				return "双语音发音设置界面";
			}
		});
	}

	private void showThirdVoiceSettings() {
		// The engine is created with no listener only to query installed engines, then shut down
		// at once to release it.
		TextToSpeech tts = new TextToSpeech(activity, null);
		List<TextToSpeech.EngineInfo> enginesList = tts.getEngines();
		tts.shutdown();
		// With no engines installed, a warning is shown and the user stays on this page.
		if (Utils.isEmpty(enginesList)) {
			Utils.showWarning("您手机上未安装语音库");
			return;
		}
		activity.enter(new EngineListPage(activity, prefs, enginesList));
	}

	@Override
	public void fillListView(List<ListItem> menuItems) {
		VoiceMode[] voiceModeList = VoiceMode.values();
		for (int i = 0; i < voiceModeList.length; ++i) { 
			final VoiceMode mode = voiceModeList[i];
			// The Off row appears only when isUsePreferences is true.
			if (mode != VoiceMode.Off || prefs.isUsePreferences()) {
				menuItems.add(new CommandListItem(i, mode.getTitle()) {
		            @Override
		            @JSONField(serialize = false)
		            public String getDescription() {
		                return mode.getDescription();
		            }
		        });
			}
		}
	}

	@Override
	public String getPromptText() {
		return "语音设置列表界面";
	}
}
