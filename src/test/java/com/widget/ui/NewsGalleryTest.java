/*
 * Gives the gallery two picture URLs in the QNM extra and expects two pages; creating the first
 * page must make the app request that page's picture.
 */
package com.widget.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pictures of a news/party item in the auto-scrolling gallery. */
@RunWith(RobolectricTestRunner.class)
public class NewsGalleryTest extends SafetyTestSupport {

    @Test
    public void everyPictureOfTheItemIsPagedAndFetched() throws Exception {
        String qnm = "{\"TM\":\"安全月活动\",\"picArrayList\":[\"http://203.0.113.10:8781/upload/p1.jpg\","
                + "\"http://203.0.113.10:8781/upload/p2.jpg\"]}";
        Activity gallery = start("com.widget.ui.AutoScrollerGalleryActivity", new Intent().putExtra("QNM", qnm));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_auto_scroller);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 is created by hand so its image load starts; request then waits up to 15 seconds
        // for that path.
        pager.getAdapter().instantiateItem(pager, 0);
        request("/upload/p1.jpg");
    }
}
