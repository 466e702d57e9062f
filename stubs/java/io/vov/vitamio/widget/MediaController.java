// Stand-in for Vitamio's widget.MediaController: Android's MediaController (play/pause/seek bar).
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    public MediaController(Context context) {
        super(context);
    }
}
