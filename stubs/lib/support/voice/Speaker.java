/*
 * Small replacement for the outside voice library's speaker: it hands each line to SpeechCenter.
 */
package lib.support.voice;

import com.elvator.common.SpeechCenter;

public class Speaker {

    public static void speak(String text) {
        SpeechCenter.getInstance().speak(text);
    }

    public static void speakNow(String text) {
        SpeechCenter.getInstance().speakNow(text);
    }
}
