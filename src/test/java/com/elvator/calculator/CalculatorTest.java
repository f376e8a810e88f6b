/*
 * Robolectric tests that drive CalculatorSimple through key events, keypad touch and hover events,
 * and its copy menu. They check what the app speaks, what input holds and what it saves. Each test
 * gets a screen reader from Start before the activity starts. start then runs the activity up to
 * resumed and idles the main looper so the speech bind connects. Timed behaviour, such as the 50
 * ms touch delay and the 300 ms wait for a second key press, is stepped with idle.
 */
package com.elvator.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.gesture.GestureTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import support.common.service.ScreenReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * reader.spoken is the list of lines the tests read back.
     */
    private ScreenReaderStandIn reader;
    private ActivityController<CalculatorSimple> controller;
    private CalculatorSimple activity;

    @Before
    public void setUp() {
        reader = Start.installScreenReader();
    }

    private void start() {
        controller = Robolectric.buildActivity(CalculatorSimple.class).setup();
        activity = controller.get();
        // Without this idle the bind has not connected and lines stay queued, as
        // speechReachesTheScreenReaderOnlyWhileConnected shows.
        idle(0);
    }

    static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms, such as delayed key and touch
        // handling.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private String last() {
        // Throws if nothing has been spoken yet.
        return reader.spoken.get(reader.spoken.size() - 1);
    }

    private void key(int... codes) {
        keys(activity, codes);
    }

    static void keys(Activity activity, int... codes) {
        for (int code : codes) {
            // A full press for each code, down then up, because the activity enters a key on
            // release.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private void longPress(int code) {
        long t = SystemClock.uptimeMillis();
        // A down, a repeat flagged FLAG_LONG_PRESS at 600 ms and an up at 700 ms: the flag is what
        // KeyEvent.isLongPress reads.
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        activity.dispatchKeyEvent(new KeyEvent(t, t + 600, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0,
                KeyEvent.FLAG_LONG_PRESS));
        activity.dispatchKeyEvent(new KeyEvent(t, t + 700, KeyEvent.ACTION_UP, code, 0));
    }

    private CalculatorSimple.CalculatorView keypad() {
        CalculatorSimple.CalculatorView view = (CalculatorSimple.CalculatorView)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // One draw onto an offscreen bitmap of the view's size runs before cell reads cellWidth,
        // cellHeight and keypadTop.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** The centre of a key's cell, or of the display area for row -1. */
    private static float[] cell(CalculatorSimple.CalculatorView view, int col, int row) {
        // Example: col 1, row 2 gives x = 1.5 × cellWidth and y = keypadTop + 2.5 × cellHeight;
        // row −1 gives half of keypadTop, the middle of the display area.
        return new float[] { (col + 0.5f) * view.cellWidth,
                row < 0 ? view.keypadTop / 2f : view.keypadTop + (row + 0.5f) * view.cellHeight };
    }

    private static void touch(CalculatorSimple.CalculatorView view, int action, float[] at) {
        // Event times are 0, so only the action and the position matter to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    private void useMode(int mode) {
        // Must run before start so the activity reads the mode from this file; mode 1 is the
        // one-operator-at-a-time calculator the tests below check.
        Config.init(RuntimeEnvironment.getApplication().getFilesDir() + "/config.data");
        Config.getInstance().put("CalculatorMode", mode);
        Config.getInstance().save();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void expressionCalculatorSpeaksShowsAndSavesTheResult() {
        start();
        // Up enters plus and left enters times, so this is 2+3*4; times binds first, so 2 + 12 =
        // 14.
        key(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
        assertEquals("[n2]14", last());
        assertEquals("14", activity.input.toString());
        Cursor c = new RecordDatabase(activity).queryRecords();
        assertTrue(c.moveToNext());
        assertEquals("2+3*4", c.getString(1));
        assertEquals("14", c.getString(2));
    }

    @Test
    public void expressionRulesPercentMinusAndDivision() {
        start();
        // Down is minus and right is divide: −8 − 2/4 = −8 − 0.5 = −8.5.
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
        assertEquals("-8.5", activity.input.toString());
        // After a result, a digit starts a new number: 50% + 1 = 0.5 + 1 = 1.5.
        key(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0);
        keypad().onKeyReleased(16); // '%'
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER);
        assertEquals("1.5", activity.input.toString());
        // 1/3 is shown to eight decimal places.
        key(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_ENTER);
        assertEquals("0.33333333", activity.input.toString());
        key(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER);
        assertTrue(reader.spoken.contains("[n2]除数不能为零"));
    }

    @Test
    public void failedEvaluationIsNoResult() {
        start();
        // Division by zero speaks its message and saves no record.
        key(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER);
        assertEquals("[n2]除数不能为零", last());
        assertFalse(new RecordDatabase(activity).queryRecords().moveToNext());
    }

    @Test
    public void simpleCalculatorAppliesEachOperatorAtOnce() {
        useMode(1);
        start();
        // Each operator applies the pending one: 2, plus, 3, times speaks the running total 5 with
        // the times word, and then 4 and enter give 5 × 4 = 20.
        key(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("[n2]5乘", last());
        key(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
        assertEquals("[n2]=20", last());
        assertEquals("20", activity.input.toString());
        // 20 / 0 speaks the zero-divisor line and resets input to 0.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER);
        assertTrue(reader.spoken.contains("[n2]除数不能为零"));
        assertEquals("0", activity.input.toString());
    }

    @Test
    public void simpleCalculatorAppliesATypedZeroButNotTwoOperatorsInARow() {
        useMode(1);
        start();
        // A typed 0 counts: 5 × 0 + 3 = 3.
        key(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_ENTER);
        assertEquals("3", activity.input.toString());
        // Plus then times: the second operator replaces the first, so the result is 8 × 2 = 16.
        key(KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_ENTER);
        assertEquals("16", activity.input.toString());
    }

    @Test
    public void touchKeypadEntersSlidesAndReadsBack() {
        start();
        CalculatorSimple.CalculatorView view = keypad();
        // Cell (0, 2) is the 1 key; it is spoken once the touch has been held for 50 ms.
        touch(view, MotionEvent.ACTION_DOWN, cell(view, 0, 2)); // "1"
        idle(50);
        assertEquals("[n2]1", last());
        // Sliding onto another cell speaks the new key, and only the key under the lift is
        // entered.
        touch(view, MotionEvent.ACTION_MOVE, cell(view, 1, 2)); // slides onto "2"
        assertEquals("[n2]2", last());
        touch(view, MotionEvent.ACTION_UP, cell(view, 1, 2));
        assertEquals("2", activity.input.toString());
        // A touch lifted before 50 ms enters nothing.
        touch(view, MotionEvent.ACTION_DOWN, cell(view, 0, 0)); // a touch lifted before 50 ms
        touch(view, MotionEvent.ACTION_UP, cell(view, 0, 0));
        idle(50);
        assertEquals("2", activity.input.toString());
        // Holding the display area and then lifting reads the input back.
        touch(view, MotionEvent.ACTION_DOWN, cell(view, 0, -1));
        idle(50);
        touch(view, MotionEvent.ACTION_UP, cell(view, 0, -1));
        assertEquals("[n2]您已输入:2", last());
    }

    @Test
    public void keypadTakesHoverAsTouchWithTouchExploration() {
        start();
        // With touch exploration on, hover enter and exit act as down and up on cell (1, 0), the 8
        // key.
        shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setTouchExplorationEnabled(true);
        CalculatorSimple.CalculatorView view = keypad();
        float[] p = cell(view, 1, 0); // "8"
        view.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, p[0], p[1], 0));
        idle(50);
        view.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, p[0], p[1], 0));
        assertEquals("8", activity.input.toString());
    }

    @Test
    public void phoneKeysSpeakOnDownAndEnterOnRelease() {
        start();
        // The down speaks 7 without entering it; the up enters it, and star is the decimal point.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals("[n2]7", last());
        assertEquals("0", activity.input.toString());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        key(KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_5);
        assertEquals("7.5", activity.input.toString());
    }

    @Test
    public void poundSpeaksResultOnceExpressionTwiceAndCopyMenuLong() {
        start();
        // A single # waits 300 ms for a second press before speaking; with no result yet, it asks
        // the user to finish the calculation.
        key(KeyEvent.KEYCODE_POUND);
        idle(300);
        assertEquals("[n2]请先完成计算", last());
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_POUND);
        idle(300);
        assertEquals("[n2]1", last());
        // Two # presses in a row speak the expression at once, and no single-press line follows
        // after the wait.
        key(KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_POUND);
        assertEquals("[n2][n2]负1加2", last());
        idle(300);
        assertEquals("[n2][n2]负1加2", last());
        longPress(KeyEvent.KEYCODE_POUND);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void delDeletesOnceOpensMoreTwiceAndClearsLong() {
        start();
        // DEL waits 300 ms for a second press before deleting one digit, so input stays 12 until
        // then.
        key(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DEL);
        assertEquals("12", activity.input.toString());
        idle(300);
        assertEquals("1", activity.input.toString());
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_3);
        // A long DEL clears the input to 0.
        longPress(KeyEvent.KEYCODE_DEL);
        assertEquals("0", activity.input.toString());
        assertEquals("[n2]已归零", last());
        // Two DEL presses open MenuChoose, and after the wait no single-press action follows.
        key(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuChoose.class.getName(), next.getComponent().getClassName());
        idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private ListView copyMenu() {
        // A long # opens the copy menu dialog, whose list is R.id.list.
        longPress(KeyEvent.KEYCODE_POUND);
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    @Test
    public void copyMenuCopiesOrSaysWhatIsMissing() {
        start();
        ListView list = copyMenu();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 0 copies the result; with no result, it speaks why and keeps the menu open.
        list.performItemClick(null, 0, 0);
        assertEquals("请完成计算后复制", last());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        key(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER);
        list = copyMenu();
        list.performItemClick(null, 0, 0);
        assertEquals("20", clipboard());
        assertEquals("复制成功", last());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Item 1 copies the expression as typed.
        copyMenu().performItemClick(null, 1, 1);
        assertEquals("4*5", clipboard());
    }

    @Test
    public void copyMenuInSimpleModeSaysNoExpressionYet() {
        useMode(1);
        start();
        // In mode 1 there is no expression to copy, so the menu stays open.
        copyMenu().performItemClick(null, 1, 1);
        assertEquals("您还未输入算式", last());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyMenuGoesBackByGestureAndBackKey() {
        start();
        ListView list = copyMenu();
        float y = list.getHeight() / 2f;
        // x 100, 200, 100 on the menu's list draws right then left, code 3, which closes the menu
        // and speaks the back line.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("返回", last());
        copyMenu();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backSwipeAndBackKeyLeaveTheCalculator() {
        start();
        CalculatorSimple.CalculatorView view = keypad();
        // On the keypad, column 2 to 0 and back is left then right, code 258, which finishes the
        // activity without entering a key.
        touch(view, MotionEvent.ACTION_DOWN, cell(view, 2, 1));
        idle(50);
        touch(view, MotionEvent.ACTION_MOVE, cell(view, 0, 1));
        touch(view, MotionEvent.ACTION_MOVE, cell(view, 2, 1));
        touch(view, MotionEvent.ACTION_UP, cell(view, 2, 1));
        assertTrue(activity.isFinishing());
        assertEquals("[n2]返回", last());
        assertEquals("0", activity.input.toString());
        start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyGestureInTheDisplayOpensTheCopyMenu() {
        start();
        CalculatorSimple.CalculatorView view = keypad();
        float[] p = cell(view, 1, -1);
        touch(view, MotionEvent.ACTION_DOWN, p);
        idle(50);
        // 40 px up and back in the display area passes STROKE 30 both ways, giving up then down,
        // code 267; the copy menu opens before the lift.
        touch(view, MotionEvent.ACTION_MOVE, new float[] { p[0], p[1] - 40 });
        touch(view, MotionEvent.ACTION_MOVE, p);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);
        touch(view, MotionEvent.ACTION_UP, p);
        assertEquals("0", activity.input.toString());
    }

    @Test
    public void accessCheckAsksOnceUntilConfirmed() {
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        start();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, ask.getAction());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        start();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void noSecureLockAsksNothing() {
        start();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void speechReachesTheScreenReaderOnlyWhileConnected() {
        // Built without start's idle: nothing is spoken while the bind waits, and the first idle
        // delivers the queued entry line once.
        controller = Robolectric.buildActivity(CalculatorSimple.class).create().start().resume();
        activity = controller.get();
        assertTrue(reader.spoken.isEmpty()); // said while the bind waits
        idle(0);
        assertEquals(Arrays.asList("进入算式计算器"), reader.spoken);
        // After the disconnect, the 5 is entered but its line is dropped, because no bind is
        // awaited.
        shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0)
                .onServiceDisconnected(null);
        key(KeyEvent.KEYCODE_5);
        assertEquals("进入算式计算器", last());
        assertEquals("5", activity.input.toString());
    }

    @Test
    public void gestureCodesComeFromDrawnStrokes() {
        // Each track is x, y pairs: 0,0 → 60,0 → 0,0 is right then left, code 3; a single stroke,
        // or moves under 30 px, give 0.
        assertEquals(3, code(0, 0, 60, 0, 0, 0));
        assertEquals(4, code(0, 0, 0, 60, 0, 0));
        assertEquals(258, code(60, 0, 0, 0, 60, 0));
        assertEquals(267, code(0, 60, 0, 0, 0, 60));
        assertEquals(0, code(0, 0, 60, 0));
        assertEquals(0, code(0, 0, 10, 0, 0, 0));
        // x 60 → 0 → 60, with y varying by only 5, is left then right, code 258.
        assertEquals(258, DeviceUtil.recognizeGesture(Arrays.asList(60f, 0f, 60f), Arrays.asList(0f, 5f, 0f)));
    }

    private static int code(float... xy) {
        // xy must have an even length, because an odd count throws on the missing y.
        List<Float> xs = new java.util.ArrayList<Float>(), ys = new java.util.ArrayList<Float>();
        for (int i = 0; i < xy.length; i += 2) {
            xs.add(xy[i]);
            ys.add(xy[i + 1]);
        }
        return GestureTracker.recognize(xs, ys).id;
    }
}
