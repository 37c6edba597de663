package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends ServerTest {

    @Test
    public void showsTheFourTabs() {
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"HOME", "CATEGORY", "COUNTRY", "LANGUAGE"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tabs.getTabAt(i).getText());
        }
    }

    @Test
    public void homeListsTheServersGroups() {
        RecyclerView home = start(MainActivity.class, null).findViewById(R.id.recyclerHome);
        waitFor(() -> rows(home).size() == 20);
        View first = row(home, 0);
        assertEquals("Java Developers", text(first, R.id.lblGroupName));
        assertEquals(" Technology", text(first, R.id.lblGroupCategory));
        assertEquals(" India", text(first, R.id.lblGroupCountry));
        assertEquals(" English", text(first, R.id.lblGroupLanguage));
        assertEquals("Questions and answers on Java.", text(first, R.id.lblGroupDesc));
        ViewGroup tags = first.findViewById(R.id.linearHomeTag);
        assertEquals(2, tags.getChildCount());
        assertEquals("java", ((TextView) tags.getChildAt(1)).getText().toString());
        // the title is HTML
        assertEquals("Chess & Puzzles", rows(home).get(1));
        // a blank description and no tags are hidden
        assertEquals(View.GONE, row(home, 4).findViewById(R.id.lblGroupDesc).getVisibility());
        assertEquals(View.GONE, row(home, 9).findViewById(R.id.linearHomeTag).getVisibility());
    }

    @Test
    public void scrollingToTheLastRowAppendsTheNextPage() {
        RecyclerView home = start(MainActivity.class, null).findViewById(R.id.recyclerHome);
        assertEquals("Linux Users", scrollToNextPage(home, 25).get(20));
    }

    @Test
    public void eachListTabOpensTheGroupListOfThePickedItem() {
        MainActivity main = start(MainActivity.class, null);
        int[] lists = {R.id.recyclerCategory, R.id.recyclerCountry, R.id.recyclerLanguage};
        List<List<String>> names = Arrays.asList(
                Arrays.asList("Education", "Technology", "Sports", "Music", "Business"),
                Arrays.asList("India", "Brazil", "Kenya", "Germany"),
                Arrays.asList("English", "Hindi", "Portuguese", "Swahili", "German"));
        String[] keys = {"cat_id", "c_id", "l_id"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = main.findViewById(lists[i]);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(names.get(i), rows(list));
            row(list, 1).performClick();
            Intent intent = next(main);
            assertEquals(GroupListActivity.class.getName(), intent.getComponent().getClassName());
            for (int key = 0; key < keys.length; key++) {
                assertEquals(key == i ? "2" : "0", intent.getStringExtra(keys[key]));
            }
            assertEquals(names.get(i).get(1), intent.getStringExtra("title"));
        }
    }

    @Test
    public void addButtonAndMenuItemOpenTheForm() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.floatingAddGroup).performClick();
        assertEquals(AddGroupActivity.class.getName(), next(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menuAddGroup);
        assertEquals(AddGroupActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void menuOpensSearchDocumentsAndTheStoreListing() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.menuSearch);
        assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
        Object[][] documents = {
                {R.id.menuContact, "https://group-directory.example/doc/contact", "Contact Us"},
                {R.id.menuTerms, "https://group-directory.example/doc/terms", "Terms"},
                {R.id.menuPrivacy, "https://group-directory.example/doc/privacy", "Privacy"},
                {R.id.menuDeclaimer, "https://group-directory.example/doc/disclaimer", "Declaimer"}};
        for (Object[] document : documents) {
            shadowOf(main).clickMenuItem((Integer) document[0]);
            Intent intent = next(main);
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(document[1], intent.getStringExtra("url"));
            assertEquals(document[2], intent.getStringExtra("title"));
        }
        for (int item : new int[] {R.id.menuShareApp, R.id.menuRateUs}) {
            shadowOf(main).clickMenuItem(item);
            assertEquals(Uri.parse("market://details?id=com.zalmeza.groupsor"), next(main).getData());
        }
        // where no store app answers, the web listing opens
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.zalmeza.groupsor");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.menuRateUs);
        assertEquals(web, next(main).getData());
    }

    @Test
    public void backReturnsToHomeThenLeaves() {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
