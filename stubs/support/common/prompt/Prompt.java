/*
 * Small replacement for the outside prompt library: a prompt is spoken through SpeechCenter.
 */
package support.common.prompt;

import com.elvator.common.SpeechCenter;

public class Prompt {

    public static void show(String text) {
        SpeechCenter.getInstance().speak(text);
    }
}
