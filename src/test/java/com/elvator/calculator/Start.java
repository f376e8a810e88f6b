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
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import support.common.service.ScreenReaderStandIn;

/**
 * Starts the app in Robolectric (see README): launches an activity of the manifest with the
 * screen reader stand-in bound, sends the named key events, and saves a PNG of the window.
 * -Dactivity names the activity (default: the launcher), -Dkeys the key events.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        installScreenReader();
        String name = System.getProperty("activity", CalculatorSimple.class.getName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .setup().get();
        ShadowLooper.idleMainLooper();
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty())
                continue;
            int code = KeyEvent.keyCodeFromString(key);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + png);
    }

    /** Installs the screen reader stand-in as the service that SpeechCenter binds. */
    public static ScreenReaderStandIn installScreenReader() {
        ComponentName component = new ComponentName("screen.reader", "screen.reader.Service");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(component, new IntentFilter(SpeechCenter.SERVICE_ACTION));
        ScreenReaderStandIn reader = new ScreenReaderStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SpeechCenter.SERVICE_ACTION).setPackage("screen.reader"), component, reader);
        return reader;
    }
}
