/*
 * Tests GroupDetailsActivity as opened with a group code; open starts it with the code extra and
 * waits until the title fills from the server. One test walks the loaded screen through its
 * labels, join, share, tags, add button, menu and up button by checking each intent it starts. The
 * others check that join and share start nothing before the group arrives, and that a blank
 * description or an empty tag list is hidden.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class GroupDetailsActivityTest extends ServerTest {

    /** The screen as a row opens it, once the group has loaded. */
    private static GroupDetailsActivity open(String code) {
        GroupDetailsActivity screen = start(GroupDetailsActivity.class, new Intent().putExtra("code", code));
        // The title starts empty and is set once the group's data arrives, so a non-empty title
        // means the screen has loaded.
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.lblGroupDetailTitle).isEmpty());
        return screen;
    }

    @Test
    public void showsTheGroupAndItsActions() {
        GroupDetailsActivity screen = open("g25");
        View view = screen.getWindow().getDecorView();
        assertEquals("Java Developers", text(view, R.id.lblGroupDetailTitle));
        assertEquals("Technology", text(view, R.id.lblGroupDetailCategory));
        assertEquals("India", text(view, R.id.lblGroupDetailCountry));
        assertEquals("English", text(view, R.id.lblGroupDetailLanguage));
        assertEquals("Questions and answers on Java.", text(view, R.id.lblGroupDetailDesc));
        assertEquals("2026-12-01", text(view, R.id.lblGroupDetailDateTime));
        String link = "https://chat.example/invite/java-developers";
        screen.findViewById(R.id.btnGroupDetailJoin).performClick();
        // Each click starts one intent and next takes it off the queue, so every assertion must
        // follow its click in the same order.
        assertJoined(screen, link);
        assertAdFailureOpensNothing(screen, screen);
        // again, while the interstitial loads again
        screen.findViewById(R.id.btnGroupDetailJoin).performClick();
        assertJoined(screen, link);
        assertAdFailureOpensNothing(screen, screen);
        screen.findViewById(R.id.btnGroupDetailShare).performClick();
        assertShared(screen, link);
        assertLabelsOpenGroupLists(screen, view, R.id.lblGroupDetailCategory, R.id.lblGroupDetailCountry, R.id.lblGroupDetailLanguage);
        ViewGroup tags = screen.findViewById(R.id.linearGroupDetailTag);
        // The chip at index 1 is the one whose tag is java.
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        Intent tag = next(screen);
        assertEquals(TagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("java", tag.getStringExtra("tag"));
        screen.findViewById(R.id.floatingAddGroupGroupDetails).performClick();
        assertOpens(screen, AddGroupActivity.class);
        assertMenu(screen, "https://groups.example");
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinAndShareWaitForTheGroup() {
        // No wait follows start, so the clicks come before any group data; next returning null
        // shows that neither click started anything.
        GroupDetailsActivity screen = start(GroupDetailsActivity.class, new Intent().putExtra("code", "g99"));
        screen.findViewById(R.id.btnGroupDetailJoin).performClick();
        screen.findViewById(R.id.btnGroupDetailShare).performClick();
        assertNull(next(screen));
    }

    @Test
    public void hidesABlankDescriptionAndNoTags() {
        // By the server's data, g21 has a blank description and g16 has no tags.
        assertEquals(View.GONE, open("g21").findViewById(R.id.lblGroupDetailDesc).getVisibility());
        assertEquals(View.GONE, open("g16").findViewById(R.id.linearGroupDetailTag).getVisibility());
    }
}
