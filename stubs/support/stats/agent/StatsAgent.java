/*
 * Stand-in for the analytics agent, an outside service that can't be had here: it records nothing.
 */
package support.stats.agent;

import android.content.Context;

public class StatsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
