/*
 * Drives the calculator's More screen under Robolectric and checks what the screen reader hears,
 * the rows each page shows, how deep the page stack is, and what reaches the clipboard, the config
 * file and the record database. Each test gets a new reader from Start.installScreenReader and a
 * new CalculatorSimple. Records are made with calculate before openMore. openMore presses DEL
 * twice, catches the intent the calculator started, and builds MenuChoose from that same intent.
 * The helpers look up the menu's list and adapter again on every call, so they follow whichever
 * page is current after each click.
 */
package com.elvator.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.common.Config;
import com.elvator.common.ListItemAdapter;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.common.service.ScreenReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class MenuChooseTest {

    /**
     * Holds every announcement in order. A new one is installed per test, so no earlier test's
     * speech can satisfy a check.
     */
    private ScreenReaderStandIn reader;
    private CalculatorSimple calculator;
    private Intent moreIntent;
    private MenuChoose menu;

    @Before
    public void setUp() {
        reader = Start.installScreenReader();
        calculator = Robolectric.buildActivity(CalculatorSimple.class).setup().get();
        CalculatorTest.idle(0);
    }

    /** DEL twice on the calculator opens the More screen. */
    private void openMore() {
        CalculatorTest.keys(calculator, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
        // The intent is kept so the modeSwitch test can hand this exact request back to the
        // calculator through receiveResult.
        moreIntent = shadowOf(calculator).getNextStartedActivity();
        menu = Robolectric.buildActivity(MenuChoose.class, moreIntent).setup().get();
    }

    private String last() {
        // Throws IndexOutOfBoundsException if nothing has been spoken yet, which fails the test
        // rather than comparing against null.
        return reader.spoken.get(reader.spoken.size() - 1);
    }

    private ListView list() {
        return (ListView) menu.findViewById(R.id.list);
    }

    private String text(int position) {
        // Asks the adapter for a fresh row with no convert view, so the text reflects the
        // adapter's current data even when that row is not laid out on screen.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private void click(int position) {
        // Passes no view and uses the position as the row id as well. Only the list's item-click
        // listener sees the click.
        list().performItemClick(null, position, position);
    }

    private void calculate(int a, int operator, int b) {
        // All four arguments are key codes. With DPAD_UP as the operator the record reads "1+2 =
        // 3", and with DPAD_LEFT it reads "3*4 = 12", as the history test shows.
        CalculatorTest.keys(calculator, a, operator, b, KeyEvent.KEYCODE_ENTER);
    }

    @Test
    public void modeSwitchPersistsAndIsInForceBackInTheCalculator() {
        openMore();
        assertTrue(reader.spoken.contains("更多界面"));
        assertEquals("切换为简易计算器", text(0));
        click(0);
        assertEquals("切换成功", last());
        assertEquals("切换为算式计算器", text(0));
        // Cancelling back to the calculator stands for leaving the More screen. The mode switched
        // there must still apply to the next calculation.
        shadowOf(calculator).receiveResult(moreIntent, Activity.RESULT_CANCELED, null);
        calculate(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_3);
        // The result keeps going as the left operand: 2+3 gives 5, then LEFT 4 ENTER gives 5*4 =
        // 20.
        CalculatorTest.keys(calculator, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
        assertEquals("20", calculator.input.toString());
        Config.init(calculator.getFilesDir() + "/config.data");
        // The defaults here and on the last line differ from the expected values, so a missing
        // CalculatorMode key fails instead of passing by default.
        assertEquals(1, Config.getInstance().getInt("CalculatorMode", 2));
        click(0);
        assertEquals("切换为简易计算器", text(0));
        assertEquals(2, Config.getInstance().getInt("CalculatorMode", 1));
    }

    @Test
    public void emptyHistorySaysSoAndOpensNothing() {
        openMore();
        click(1);
        assertEquals("没有任何历史记录", last());
        // Only the More page is on the stack, so no history page was pushed.
        assertEquals(1, menu.getModelStack().size());
    }

    @Test
    public void historyListsRecordsNewestFirstWithTheirTime() {
        calculate(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2);
        calculate(KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_4);
        openMore();
        click(1);
        assertEquals("历史记录界面", last());
        assertEquals("3*4 = 12", text(0));
        assertEquals("1+2 = 3", text(1));
        // Unlike the row text, the spoken text carries the time the record was made, so only its
        // shape is matched.
        assertTrue(((ListItemAdapter) list().getAdapter()).getSpeakText(1)
                .matches("\\[n2\\]1加2 = 3，\\d{4}年.*分"));
    }

    @Test
    public void recordMenuCopiesAndTheLastDeleteGoesBackTwoScreens() {
        calculate(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2);
        calculate(KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_4);
        openMore();
        click(1);
        click(0);
        assertEquals("历史记录操作界面", last());
        ClipboardManager cm = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        click(0);
        assertEquals("12", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(1);
        assertEquals("3*4", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", last());
        click(2);
        assertEquals("已删除", last());
        // More, history and operations are all still stacked. Deleting one of two records stays on
        // the operations page until back is pressed.
        assertEquals(3, menu.getModelStack().size());
        menu.onBackPressed();
        assertEquals("1+2 = 3", text(0));
        click(0);
        // Deleting the only remaining record pops both the operations and the empty history page,
        // landing on More.
        click(2);
        assertEquals(1, menu.getModelStack().size());
        assertEquals("更多界面", last());
        click(1);
        assertEquals("没有任何历史记录", last());
    }

    @Test
    public void clearAllOnlyAfterConfirming() {
        calculate(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2);
        openMore();
        click(1);
        click(0);
        click(3);
        assertEquals("确认要清空所有历史记录吗？", last());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        CalculatorTest.idle(0);
        // Cancelling the dialog leaves all three pages and the record in place.
        assertEquals(3, menu.getModelStack().size());
        click(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CalculatorTest.idle(0);
        assertTrue(reader.spoken.contains("已清空"));
        assertEquals(1, menu.getModelStack().size());
        // A new RecordDatabase on the same context must find nothing, so the clear reached storage
        // and not just the list.
        assertTrue(new RecordDatabase(menu).isEmpty());
    }

    @Test
    public void quickActionOpensTheSelectedRecordOrAsksForOne() {
        calculate(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2);
        openMore();
        click(1);
        CalculatorTest.idle(0);
        assertTrue(last().startsWith("[n2]1加2 = 3，")); // the keys' first row is selected
        // On the history page DEL opens the operations page for the selected row.
        CalculatorTest.keys(menu, KeyEvent.KEYCODE_DEL);
        assertEquals("历史记录操作界面", last());
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a touch selects nothing
        openMore();
        click(1);
        CalculatorTest.keys(menu, KeyEvent.KEYCODE_DEL);
        assertEquals("请选中一个记录后再试", last());
    }

    @Test
    public void backKeyLeavesEachPageThenTheScreen() {
        calculate(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2);
        openMore();
        click(1);
        CalculatorTest.keys(menu, KeyEvent.KEYCODE_BACK);
        assertEquals("更多界面", last());
        assertFalse(menu.isFinishing());
        CalculatorTest.keys(menu, KeyEvent.KEYCODE_BACK);
        assertTrue(menu.isFinishing());
    }
}
