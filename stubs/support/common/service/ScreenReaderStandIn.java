/*
 * Stand-in for the phone's screen reader, a host program that can't be had here: it prints every
 * line it is asked to speak and every effect it is asked to play, and keeps the spoken lines.
 */
package support.common.service;

import java.util.ArrayList;
import java.util.List;

public class ScreenReaderStandIn extends IRemoteService.Stub {

    public final List<String> spoken = new ArrayList<String>();

    @Override
    public void speak(String clientTag, String text, boolean interrupt) {
        spoken.add(text);
        System.out.println((interrupt ? "speakNow: " : "speak: ") + text);
    }

    @Override
    public void playEffect(String clientTag, String effect) {
        System.out.println("effect: " + effect);
    }
}
