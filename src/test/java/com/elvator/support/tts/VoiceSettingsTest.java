/*
 * Walks InVoiceSettingActivity's list pages by clicking rows, and checks the mode, voice roles,
 * parameters, engine and tag strings that VoicePrefs stores, plus the page titles the screen
 * reader announces. The prefs field is a second VoicePrefs that reads back what the pages wrote.
 * Pages are entered by clicks, or directly through the activity's enter and back. Some tests
 * register packages or services with the package-manager shadow to change which rows the pages
 * offer or what their text says. The last test calls VoicePrefs, VoiceTagRefresher and
 * VoiceSpeaker directly, with no clicks.
 */
package com.elvator.support.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.calculator.R;
import com.elvator.calculator.Start;
import com.elvator.common.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import support.common.service.ScreenReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {

    private ScreenReaderStandIn reader;
    private InVoiceSettingActivity activity;
    private VoicePrefs prefs;

    @Before
    public void setUp() {
        reader = Start.installScreenReader();
        activity = Robolectric.buildActivity(InVoiceSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        prefs = new VoicePrefs(activity);
    }

    private String last() {
        return reader.spoken.get(reader.spoken.size() - 1);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list);
    }

    private String text(int position, int id) {
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id))
                .getText().toString();
    }

    private void click(int... positions) {
        // Each position is clicked on whatever list is current after the previous click, so
        // click(0, 0, 2) walks down through nested pages.
        for (int position : positions)
            list().performItemClick(null, position, position);
    }

    private int mode() {
        // -1 means no mode has been saved. The engine test without an installed engine relies on
        // this.
        return prefs.readInt(prefs.ordinalKey, -1);
    }

    @Test
    public void offAndFollowAreSavedAtOnceAndClose() {
        assertEquals("语音设置列表界面", reader.spoken.get(0));
        assertEquals(5, list().getCount());
        assertEquals("共用读屏语音", text(4, android.R.id.text1));
        // Row 4 saves Off and row 3 saves FollowDMVoice. Both finish the activity at once instead
        // of opening a page.
        click(4);
        assertEquals(VoiceMode.Off.ordinal(), mode());
        assertEquals("设置成功", last());
        assertTrue(activity.isFinishing());
        // Builds a new activity and reader, because the first one has finished.
        setUp();
        click(3);
        assertEquals(VoiceMode.FollowDMVoice.ordinal(), mode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offIsListedOnlyWithPreferences() {
        List<ListItem> items = new ArrayList<ListItem>();
        new VoiceSettingListPage(activity, new VoicePrefs(activity, false)).fillListView(items);
        // Built with false, the page lists four rows, one fewer than the five the activity shows.
        assertEquals(4, items.size());
    }

    @Test
    public void singleVoiceOpensTheSharedParametersWithHdVoicesByPhoneApp() {
        click(0);
        assertEquals(VoiceMode.SingleVoice.ordinal(), mode());
        assertEquals("发音参数设置界面", last());
        click(0);
        assertEquals(VoiceSpeaker.CATHERINE.ordinal(), list().getCount());
        // Without the phone app installed, the HD row's second line carries an install prompt, yet
        // clicking it still stores 131.
        assertEquals("晓燕（高清女声）,请安装最新版示例助手后再试!", text(1, android.R.id.text2));
        click(1);
        assertEquals(131, prefs.readInt(prefs.roleKey, 0));
        PackageInfo phoneApp = new PackageInfo();
        phoneApp.packageName = "com.elvator.phoneapp";
        phoneApp.versionCode = 4239;
        // The package is registered only after the list was built, so click(0) must reopen the
        // speaker list for the new text to show.
        shadowOf(activity.getPackageManager()).installPackage(phoneApp);
        click(0);
        assertEquals("[m131]晓燕（高清女声）", text(1, android.R.id.text2));
        click(0);
        click(1);
        assertEquals("数字读法选择界面", last());
        click(2);
        assertEquals(2, prefs.readInt(prefs.numberKey, 0));
        // Row 2 opens the effect page, and its row 3 stores effect 3.
        click(2, 3);
        assertEquals(3, prefs.readInt(prefs.effectKey, 0));
    }

    @Test
    public void doubleVoiceWritesChineseAndEnglishKeys() {
        click(0); // SingleVoice first, so the mode change shows
        activity.back();
        click(1);
        assertEquals(VoiceMode.DoubleVoice.ordinal(), mode());
        assertEquals("双语音发音设置界面", last());
        // Opens the Chinese side, then its speaker list, then picks row 2, which stores YUFENG's
        // code under cnRoleKey.
        click(0, 0, 2);
        assertEquals(VoiceSpeaker.YUFENG.getCode(), prefs.readInt(prefs.cnRoleKey, 0));
        activity.back();
        click(1, 0);
        assertEquals(8, list().getCount());
        click(2);
        assertEquals(VoiceSpeaker.JOHN.getCode(), prefs.readInt(prefs.enRoleKey, 0));
        // The fallback passed here equals the expected value, so this reads 3 whether roleKey was
        // written or not.
        assertEquals(3, prefs.readInt(prefs.roleKey, 3));
    }

    @Test
    public void parameterChoiceRefreshesTheTagsOfItsType() {
        // Each pass picks effect row 1 on a parameter page of a given type. Tags with an index up
        // to that type must end with [e1] and the rest must not. For example, type 1 expects the
        // default and Chinese tags to change but not the English ones.
        for (int type = 0; type < 3; type++) {
            VoicePrefs own = new VoicePrefs(activity);
            activity.enter(new VoiceParamListPage(activity, own, type));
            click(2, 1); // effect: 忽远忽近
            String[] tags = { own.getDefaultTags(), own.getCnTags(), own.getEnTags() };
            for (int t = 0; t < 3; t++)
                assertEquals("tags " + t + " after type " + type, t <= type, tags[t].endsWith("[e1]"));
        }
    }

    @Test
    public void thirdVoiceSaysWhenNoEngineIsInstalled() {
        click(2);
        assertEquals("您手机上未安装语音库", last());
        // The mode stays unsaved and the list keeps its five rows, so no page was entered.
        assertEquals(-1, mode());
        assertEquals(5, list().getCount());
    }

    @Test
    public void thirdVoiceSavesTheChosenEngine() {
        ComponentName engine = new ComponentName("org.example.tts", "org.example.tts.Engine");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory("android.intent.category.DEFAULT");
        // The filter matches a TTS engine service with the DEFAULT category, and the page then
        // lists the engine by its class name.
        shadowOf(activity.getPackageManager()).addIntentFilterForService(engine, filter);
        click(2);
        assertEquals("第三方语音选择界面", last());
        assertEquals("org.example.tts.Engine", text(0, android.R.id.text1));
        click(0);
        assertEquals(VoiceMode.ThirdVoice.ordinal(), mode());
        assertEquals("org.example.tts", prefs.getEnginePackage());
        // The success message is second to last because returning to the list page announces its
        // title afterwards.
        assertEquals("设置成功", reader.spoken.get(reader.spoken.size() - 2));
        assertEquals("语音设置列表界面", last());
    }

    @Test
    public void prefsKeepEngineValuesPerEngineAndBuildTags() {
        prefs.setEngineSpeed(9);
        // Before any engine is chosen, a speed of 9 reads back as 4.
        assertEquals(4, prefs.getEngineSpeed());
        prefs.saveVoiceModeAndEngine(VoiceMode.ThirdVoice, "a.tts");
        prefs.setEngineSpeed(9);
        prefs.setEngineVolume(2);
        prefs.setEnginePitch(7);
        prefs.saveVoiceModeAndEngine(VoiceMode.ThirdVoice, "b.tts");
        // Each engine keeps its own values: b.tts starts at 4, and switching back to a.tts
        // restores 9, 2 and 7.
        assertEquals(4, prefs.getEngineSpeed());
        prefs.saveVoiceMode(VoiceMode.SingleVoice);
        // Saving a mode alone leaves the stored engine package unchanged.
        assertEquals("b.tts", prefs.getEnginePackage());
        prefs.saveVoiceModeAndEngine(VoiceMode.ThirdVoice, "a.tts");
        assertEquals(9, prefs.getEngineSpeed());
        assertEquals(2, prefs.getEngineVolume());
        assertEquals(7, prefs.getEnginePitch());
        prefs.writeInt(prefs.enSpeedKey, 6);
        VoiceTagRefresher.refresh(prefs);
        assertEquals("[m3][s4][v8][t5][n0][h0][f1][e0]", prefs.getDefaultTags());
        // Only the English tags pick up the new enSpeedKey value, changing [s4] to [s6]. The
        // default tags keep [s4].
        assertEquals("[m3][s6][v8][t5][n0][h0][f1][e0]", prefs.getEnTags());
        assertTrue(VoiceSpeaker.hasHdFlag(VoiceSpeaker.XIAOYAN_EN_HD.getCode()));
        assertEquals(VoiceSpeaker.XIAOYAN, VoiceSpeaker.fromCode(3));
        // No phone app is installed in this test, unlike the SingleVoice test.
        assertFalse(VoiceSpeaker.isPhoneAppUpToDate(activity));
    }
}
