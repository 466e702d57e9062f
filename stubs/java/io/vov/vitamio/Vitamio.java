// Stand-in for Vitamio's Vitamio class: the player library needs no set-up here, playback is Android's own.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        // Always true here; Vitamio's checks that its native libraries are ready.
        return true;
    }
}
