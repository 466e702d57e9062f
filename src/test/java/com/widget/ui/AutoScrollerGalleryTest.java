/*
 * Starts the gallery with a JSON item in the QNM extra. The item's title must be shown, there must
 * be one page per picture URL, and the first picture must be requested by the path of its URL.
 */
package com.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lorvoVel.MallTestBase;
import com.obrotia.poiandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 党建/新闻条目的图片轮播（extra QNM） */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollerGalleryTest extends MallTestBase {

	@Test
	public void galleryPagesThePicturesOfTheItem() {
		String qnm = "{\"TM\":\"七一党建活动\",\"picArrayList\":[\"http://203.0.113.10:8781/upload/p1.jpg\",\"http://203.0.113.10:8781/upload/p2.jpg\"]}";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoScrollerGalleryActivity.class).putExtra("QNM", qnm);
		// Built directly from the class rather than by name, so this test needs the gallery class
		// at compile time.
		AutoScrollerGalleryActivity gallery = Robolectric.buildActivity(AutoScrollerGalleryActivity.class, intent).setup().get();
		assertNotNull(findText(gallery.getWindow().getDecorView(), "七一党建活动"));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_auto_scroller);
		assertEquals(2, pager.getAdapter().getCount());
		// 第一页的图片按条目中的地址加载
		assertEquals("/upload/p1.jpg", awaitRequest("/upload/p1.jpg").path);
	}
}
