/*
 * Checks tiles on the cadre home screens. Each tile's click listener must follow the permission
 * flags given at login, and a recycled tile view must not keep a listener from another position.
 * The regulations tile must open a web page whose path ends with the identity card encrypted by
 * BlowFish.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.veldadex.aqjd.activity.NotificationManage4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.TechRegulWebView4AqjdActivity;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickAdapter;
import com.veldadex.aqjd.utils.BlowFish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tiles of the cadre home grid: the three books by permission, the technical regulations. */
@RunWith(RobolectricTestRunner.class)
public class AqjdHomeTilesTest extends AqjdTestBase {

    @Test
    public void theSuperviseBooksOpenOnlyWithTheirPermission() throws Exception {
        // With these two flags, tiles 0, 2 and 5 must be clickable and tiles 1 and 4 must not.
        login("干部", "{\"superviseNotificationInput\":0,\"superviseCommandInput\":1}");
        NotificationManage4AqjdActivity books = Robolectric.setupActivity(NotificationManage4AqjdActivity.class);
        GridView grid = (GridView) books.findViewById(R.id.mgv_normal_safe_question);
        // Six tiles are always listed; a tile the user lacks permission for stays in the grid,
        // just without a click listener.
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getView(0, null, grid).hasOnClickListeners());
        assertFalse(grid.getAdapter().getView(1, null, grid).hasOnClickListeners());
        assertTrue(grid.getAdapter().getView(2, null, grid).hasOnClickListeners());
        assertFalse(grid.getAdapter().getView(4, null, grid).hasOnClickListeners());
        assertTrue(grid.getAdapter().getView(5, null, grid).hasOnClickListeners());
    }

    @Test
    public void aRecycledTileKeepsNoListenerOfAnotherTile() throws Exception {
        login("干部", "{\"superviseNotificationInput\":0,\"superviseCommandInput\":1}");
        NotificationManage4AqjdActivity books = Robolectric.setupActivity(NotificationManage4AqjdActivity.class);
        GridView grid = (GridView) books.findViewById(R.id.mgv_normal_safe_question);
        // The view built for tile 2, which has a listener, is passed back as convertView for tile
        // 1. The adapter must clear the listener, not only skip setting one.
        assertFalse(grid.getAdapter().getView(1, grid.getAdapter().getView(2, null, grid), grid).hasOnClickListeners());
    }

    @Test
    public void theRegulationsOpenWithTheEncryptedIdCard() throws Exception {
        cadre();
        Activity home = Robolectric.setupActivity(Activity.class);
        GridView grid = new GridView(home);
        // The adapter is used on a plain activity, so the click at tile 9 does not depend on the
        // main screen's setup.
        new MyGridHomeQuickAdapter(home, home).getView(9, null, grid).performClick();
        Intent web = started(home);
        assertEquals(TechRegulWebView4AqjdActivity.class.getName(), web.getComponent().getClassName());
        String path = web.getStringExtra("path");
        // The expected suffix is recomputed with BlowFish.encrypt, so the test relies on encrypt
        // giving the same output for the same input.
        assertTrue(path, path.endsWith("type=technologyRegulationSearch&idCardString=" + BlowFish.encrypt("510100198001010011")));

        TechRegulWebView4AqjdActivity page = Robolectric.buildActivity(TechRegulWebView4AqjdActivity.class, web).setup().get();
        // The web page must load exactly the path it was given in the intent.
        assertEquals(path, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
