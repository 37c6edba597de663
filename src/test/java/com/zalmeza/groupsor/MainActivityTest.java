/*
 * Tests MainActivity, the launcher, whose pager has four tabs: home, which pages through the
 * server's groups, and category, country and language lists whose rows open GroupListActivity.
 * Each test starts the activity fresh and reads the tabs, bound rows or started intents. One
 * counts Volley's dispatcher threads to check that screens share a single request queue, and one
 * checks that back first returns to the home tab before it leaves.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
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
        // Waits for exactly the first page of 20 rather than for settled rows.
        waitFor(() -> rows(home).size() == 20);
        View first = row(home, 0);
        assertEquals("Java Developers", text(first, R.id.lblGroupName));
        // Category, country and language labels carry a leading space before the name.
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
    public void requestsShareOneQueue() {
        // Settling home first ensures its requests have started the queue before the threads are
        // counted.
        settled(start(MainActivity.class, null).<RecyclerView>findViewById(R.id.recyclerHome));
        // A new Volley request queue starts its own dispatcher threads, so a second queue in
        // AddGroupActivity would raise this count once its spinners load.
        long threads = networkThreads();
        Spinner category = start(AddGroupActivity.class, null).findViewById(R.id.spAddGroupCategory);
        waitFor(() -> category.getAdapter() != null);
        assertEquals(threads, networkThreads());
    }

    private static long networkThreads() {
        // Matches by class name and counts live threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    @Test
    public void scrollingToTheLastRowAppendsTheNextPage() {
        RecyclerView home = start(MainActivity.class, null).findViewById(R.id.recyclerHome);
        // Home has 25 groups: the scroll adds the last five, and Linux Users is the 21st.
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
        // keys[i] belongs to lists[i]; clicking row 1 picks the second item, whose id is "2",
        // while the other two keys stay "0".
        String[] keys = {"cat_id", "c_id", "l_id"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = main.findViewById(lists[i]);
            assertEquals(names.get(i), settled(list));
            // row binds a new holder, so the click reaches the adapter's listener without the row
            // being on screen.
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
    public void addButtonOpensTheForm() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.floatingAddGroup).performClick();
        assertOpens(main, AddGroupActivity.class);
    }

    @Test
    public void menuOpensSearchDocumentsAndTheStoreListing() {
        assertMenu(start(MainActivity.class, null), "https://group-directory.example");
    }

    @Test
    public void homeRowActions() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        settled(home);
        // On this screen the home fragment, not the activity, holds the interstitial that
        // assertAdFailureOpensNothing reaches by reflection.
        assertRowActions(main, home, main.homeFragment);
        assertLabelsOpenGroupLists(main, row(home, 0), R.id.lblGroupCategory, R.id.lblGroupCountry, R.id.lblGroupLanguage);
    }

    @Test
    public void backReturnsToHomeThenLeaves() {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Back on any tab but the first moves the pager to home and keeps the activity; back on
        // home finishes it.
        pager.setCurrentItem(2);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
