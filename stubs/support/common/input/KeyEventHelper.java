/*
 * Small replacement for the outside key input helper. onKeyDown tracks the key: the repeat that the
 * system flags as a long press reaches the handler's onKeyLongPress once. onKeyUp of a press that
 * was not a long press hands the key code to the attached handler's handleKeyCode.
 */
package support.common.input;

import android.view.KeyEvent;

public class KeyEventHelper {

    public interface KeyHandler {
        boolean handleKeyCode(int keyCode);
    }

    private KeyHandler handler;
    private int downKeyCode = -1;
    private boolean longPressed;

    /** The handler is usually the activity, which then also receives onKeyLongPress. */
    public void attach(KeyHandler handler) {
        this.handler = handler;
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (event.getRepeatCount() == 0) {
            downKeyCode = keyCode;
            longPressed = false;
        } else if (keyCode == downKeyCode && !longPressed && event.isLongPress()) {
            longPressed = true;
            if (handler instanceof KeyEvent.Callback)
                ((KeyEvent.Callback) handler).onKeyLongPress(keyCode, event);
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == downKeyCode && !longPressed && handler != null)
            handler.handleKeyCode(keyCode);
        downKeyCode = -1;
    }
}
