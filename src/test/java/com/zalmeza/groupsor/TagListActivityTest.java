/*
 * Tests the screen listing the groups that carry one tag, opened with that tag in its "tag" extra,
 * using helpers inherited from ServerTest.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Collections;

public class TagListActivityTest extends ServerTest {

    @Test
    public void listsTheGroupsOfItsTagAndTheirRowActions() {
        TagListActivity screen = start(TagListActivity.class, new Intent().putExtra("tag", "java"));
        RecyclerView list = screen.findViewById(R.id.recyclerTagList);
        // The tag "java" is expected to match exactly one group.
        assertEquals(Collections.singletonList("Java Developers"), settled(list));
        assertEquals("java", screen.getSupportActionBar().getTitle());
        assertRowActions(screen, list, screen);
        assertLabelsOpenGroupLists(screen, row(list, 0), R.id.lblGroupCategory, R.id.lblGroupCountry, R.id.lblGroupLanguage);
        screen.findViewById(R.id.floatingTagList).performClick();
        assertOpens(screen, AddGroupActivity.class);
        assertMenu(screen, "https://docs-portal.example");
    }

    @Test
    public void pagesOnScroll() {
        RecyclerView list = start(TagListActivity.class, new Intent().putExtra("tag", "community")).findViewById(R.id.recyclerTagList);
        // The server gives pages of 20 rows, so index 20 is the first row of the second page and
        // shows that scrolling fetched more.
        assertEquals("Freelancers", scrollToNextPage(list, 22).get(20));
    }
}
