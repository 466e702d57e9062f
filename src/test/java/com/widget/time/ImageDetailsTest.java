/*
 * Checks that the full-screen picture screen decodes the file named by the image_path extra and
 * finishes on a touch.
 */
package com.widget.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.widget.SafetyTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A problem picture full screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailsTest extends SafetyTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pictureIsShownFullScreenAndClosesOnTouch() throws Exception {
        File picture = folder.newFile("problem.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap is written as a PNG, so the screen gets a real decodable file
            // whose width can be checked on the drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity image = start("com.widget.time.ImageDetailsActivity",
                new Intent().putExtra("image_path", picture.getAbsolutePath()));
        // Takes the picture view as the first child of the content frame, so the test relies on
        // the screen putting its ImageView there.
        ImageView view = (ImageView) ((android.view.ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is passed straight to onTouchEvent, with no ACTION_UP
        // after it, and must already finish the screen.
        image.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(image.isFinishing());
    }
}
