/*
 * Tests the web page screen, which loads its "url" extra and titles its action bar with its
 * "title" extra. Each document item of the menu reloads the same WebView in place with a
 * docs-portal address and sets a matching title. The remaining items and the floating button open
 * search or the add-group screen, open the store page for rating, or close the screen.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;

public class WebActivityTest extends ServerTest {

    @Test
    public void loadsItsUrlAndTheMenusDocumentsInPlace() {
        Intent intent = new Intent().putExtra("url", "https://group-directory.example/doc/terms").putExtra("title", "Terms");
        WebActivity screen = start(WebActivity.class, intent);
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://group-directory.example/doc/terms", shadowOf(web).getLastLoadedUrl());
        assertEquals("Terms", screen.getSupportActionBar().getTitle());
        // Each row holds a menu item id, the last path segment it should load, and the title it
        // should set.
        Object[][] items = {{R.id.menuPrivacy, "privacy", "Privacy"}, {R.id.menuTerms, "terms", "Terms"},
                {R.id.menuDeclaimer, "disclaimer", "Declaimer"}, {R.id.menuContact, "contact", "Contact Us"}};
        for (Object[] item : items) {
            shadowOf(screen).clickMenuItem((Integer) item[0]);
            assertEquals("https://docs-portal.example/doc/" + item[1], shadowOf(web).getLastLoadedUrl());
            assertEquals(item[2], screen.getSupportActionBar().getTitle());
        }
        shadowOf(screen).clickMenuItem(R.id.menuSearch);
        assertOpens(screen, SearchActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menuAddGroup);
        assertOpens(screen, AddGroupActivity.class);
        screen.findViewById(R.id.floatingWeb).performClick();
        assertOpens(screen, AddGroupActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menuRateUs);
        // Rate Us is expected to send a market-scheme intent carrying the app's package id.
        assertEquals(Uri.parse("market://details?id=com.zalmeza.groupsor"), next(screen).getData());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // The home item closes this screen instead of opening another.
        assertTrue(screen.isFinishing());
    }
}
