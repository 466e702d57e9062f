// Stand-in for Vitamio's widget.VideoView: Android's VideoView, with Vitamio's quality/layout settings as no-ops.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    public static final int VIDEO_LAYOUT_SCALE = 1;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Android's player picks the stream's own quality. */
    public void setVideoQuality(int quality) {
    }

    /** Android's VideoView already scales the picture to fit, keeping its aspect ratio. */
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // The listener gets a new, empty MediaPlayer, not the one that played, unlike
                // Vitamio.
                listener.onCompletion(new MediaPlayer());
            }
        });
    }
}
