/*
 * Small replacement for the outside utility library: messages and warnings are spoken through
 * SpeechCenter, a warning interrupting what is being said.
 */
package lib.common.util;

import com.elvator.common.SpeechCenter;

import java.util.Collection;

public class Utils {

    public static void showMessage(String text) {
        SpeechCenter.getInstance().speak(text);
    }

    public static void showWarning(String text) {
        SpeechCenter.getInstance().speakNow(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
