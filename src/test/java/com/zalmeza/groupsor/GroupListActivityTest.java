/*
 * Tests GroupListActivity, which lists the groups matching its cat_id, c_id and l_id extras under
 * its title extra. open builds that intent as a tab or a label does; the tests then check the
 * first page, paging on scroll, row actions, label reloads, the add button and the menu.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

public class GroupListActivityTest extends ServerTest {

    /** The list as a tab or a label opens it. */
    private static GroupListActivity open(String catId, String cId, String lId, String title) {
        // Ids are strings, and the tests pass "0" for the two filters not picked.
        Intent intent = new Intent().putExtra("cat_id", catId).putExtra("c_id", cId).putExtra("l_id", lId).putExtra("title", title);
        return start(GroupListActivity.class, intent);
    }

    @Test
    public void listsTheGroupsOfItsExtrasUnderItsTitle() {
        GroupListActivity screen = open("1", "0", "0", "Education");
        RecyclerView list = screen.findViewById(R.id.recyclerGroupList);
        assertEquals(Arrays.asList("Chess & Puzzles", "Math Olympiad", "English Grammar", "Science Quiz", "Study Group"), settled(list));
        assertEquals("Education", screen.getSupportActionBar().getTitle());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagesOnScroll() {
        RecyclerView list = open("0", "0", "1", "English").findViewById(R.id.recyclerGroupList);
        // English has 21 groups: a first page of 20, then one more after the scroll, Study Group
        // being the 21st.
        assertEquals("Study Group", scrollToNextPage(list, 21).get(20));
    }

    @Test
    public void rowActionsAndLabelsReloadInPlace() {
        GroupListActivity screen = open("0", "0", "1", "English");
        RecyclerView list = screen.findViewById(R.id.recyclerGroupList);
        settled(list);
        assertRowActions(screen, list, screen);
        // Labels reload this list in place rather than opening a screen, so the title stays
        // English.
        assertLabelsReloadInPlace(list);
        assertEquals("English", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void addButtonAndMenu() {
        GroupListActivity screen = open("1", "0", "0", "Education");
        screen.findViewById(R.id.floatingGroupList).performClick();
        assertOpens(screen, AddGroupActivity.class);
        // The menu's document links on this screen use a different base from
        // GroupDetailsActivity's.
        assertMenu(screen, "https://group-directory.example");
    }
}
