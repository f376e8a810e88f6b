/*
 * Launches activities the way the app would, while capturing each intent an activity starts and
 * building the next activity from it. Key names from the system properties are turned into down
 * and up events. The main looper is advanced 100 ms after each pair, and any explicit intent that
 * was started becomes the new front activity. installScreenReader is also called from other test
 * classes' setUp, so every test begins with a fresh reader bound for SpeechCenter.SERVICE_ACTION.
 */
package com.elvator.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.elvator.common.SpeechCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import support.common.service.ScreenReaderStandIn;

/**
 * Starts the app in Robolectric (see README): launches the launcher activity with the screen
 * reader stand-in bound, then the activity that -Dactivity names, if any; sends the key events
 * that -Dkeys names to the activity in front, following each activity it starts; and saves a PNG
 * of the last one's window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        installScreenReader();
        // In key mode list rows can hold a selection. MenuChooseTest relies on this, because it
        // flips to touch mode to get the case where nothing is selected.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // driven by phone keys
        Activity activity = launch(new Intent(RuntimeEnvironment.getApplication(), CalculatorSimple.class));
        String name = System.getProperty("activity");
        // The activity serves only as the package context. The name must be a full class name,
        // since launch loads it with Class.forName.
        if (name != null)
            activity = launch(new Intent().setClassName(activity, name));
        // When the property is unset or blank, split returns a single empty string, which the
        // check below skips. A value such as "KEYCODE_DEL KEYCODE_DEL" sends two presses.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty())
                continue;
            int code = KeyEvent.keyCodeFromString(key);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // two within 300 ms: a double press
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as action-only ones, can't be turned into a class
            // here, so they leave the current activity in front.
            if (next != null && next.getComponent() != null)
                activity = launch(next);
        }
        // Advancing the clock lets delayed posts, such as a pending single-press timeout, run
        // before the window is drawn.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View window = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view was never laid out and
        // has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + png);
    }

    /** Starts the intent's activity, as the app would, and lets it settle. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException for an unknown name and ClassCastException if the class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Installs the screen reader stand-in as the service that SpeechCenter binds. */
    public static ScreenReaderStandIn installScreenReader() {
        SpeechCenter.getInstance().setService(null, null, null); // none from an earlier test
        ComponentName component = new ComponentName("screen.reader", "screen.reader.Service");
        // Registering the component with a filter for SpeechCenter.SERVICE_ACTION lets a
        // package-manager query for that action find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(component, new IntentFilter(SpeechCenter.SERVICE_ACTION));
        ScreenReaderStandIn reader = new ScreenReaderStandIn();
        // Any bind to that action in package "screen.reader" gets this reader as its binder. A new
        // reader is made on every call, so spoken lists never carry over between tests.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SpeechCenter.SERVICE_ACTION).setPackage("screen.reader"), component, reader);
        return reader;
    }
}
