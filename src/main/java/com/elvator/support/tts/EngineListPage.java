/*
 * Lists the given TTS engines by label. A click saves third-party voice mode with that engine's
 * name through VoicePrefs, shows a confirmation and leaves the page.
 */
package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListPage;

import java.util.List;

import lib.common.util.Utils;

/**
 * The installed TTS engines; choosing one makes it the third-party voice.
 */
public class EngineListPage extends CommonListPage {

	private final VoicePrefs prefs;
	private final List<TextToSpeech.EngineInfo> engines;

	public EngineListPage(CommonListActivity activity, VoicePrefs prefs,
			List<TextToSpeech.EngineInfo> engines) {
		super(activity);
		this.prefs = prefs;
		this.engines = engines;
	}

	@Override
	public void onItemClick(CommandListItem menuItem) {
		prefs.saveVoiceModeAndEngine(VoiceMode.ThirdVoice, engines.get(menuItem.cmdId).name);
		Utils.showMessage("设置成功");
		activity.back();
	}

	@Override
	public void fillListView(List<ListItem> menuItems) {
		// cmdId is the engine's index, so the engines list must keep its order between filling and
		// clicking; the label is shown, while the click stores EngineInfo.name, the package name.
		for (int i = 0; i < engines.size(); i++)
			menuItems.add(new CommandListItem(i, engines.get(i).label));
	}

	@Override
	public String getPromptText() {
		return "第三方语音选择界面";
	}
}
