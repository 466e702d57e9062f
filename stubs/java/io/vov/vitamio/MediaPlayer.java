// Stand-in for Vitamio's MediaPlayer: its quality constant and completion listener; the playing itself is android.media.MediaPlayer's, inside the widget.VideoView stand-in.
package io.vov.vitamio;

public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
