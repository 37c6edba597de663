/*
 * Tests SearchActivity both as the menu opens it, with a search bar, and as a list opened with
 * filter extras. search starts the screen, waits for the bar to show, types a query into its input
 * and fires the search action, leaving screen and list set for the test to read.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.claudiodegio.msv.MaterialSearchView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class SearchActivityTest extends ServerTest {

    /**
     * Set by search and read by the tests that call it.
     */
    private SearchActivity screen;
    private RecyclerView list;

    /** Opens the screen as the menu does and submits a query from its search bar; returns the list's adapter before. */
    private RecyclerView.Adapter<?> search(String query) {
        screen = start(SearchActivity.class, null);
        list = screen.findViewById(R.id.recyclerSearch);
        MaterialSearchView bar = screen.findViewById(R.id.sv);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        // The bar's first child is taken as its text input.
        EditText input = (EditText) bar.getChildAt(0);
        // Captured before submitting so that a test can wait for the adapter to be replaced, since
        // an empty result gives no rows to wait on.
        RecyclerView.Adapter<?> before = list.getAdapter();
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return before;
    }

    @Test
    public void aQueryListsTheGroupsWhoseDescriptionMatches() {
        // no group has this as a tag
        search("interval");
        assertEquals(Collections.singletonList("Marathon Runners"), settled(list));
    }

    @Test
    public void aQueryThatMatchesNothingLeavesTheListEmpty() {
        RecyclerView.Adapter<?> before = search("zzz");
        // settled would wait forever on zero rows, so this waits for a new adapter instead.
        waitFor(() -> list.getAdapter() != before && list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void listsTheGroupsOfItsExtras() {
        Intent intent = new Intent().putExtra("cat_id", "1").putExtra("c_id", "0").putExtra("l_id", "0").putExtra("title", "Education");
        RecyclerView list = start(SearchActivity.class, intent).findViewById(R.id.recyclerSearch);
        assertEquals(Arrays.asList("Chess & Puzzles", "Math Olympiad", "English Grammar", "Science Quiz", "Study Group"), settled(list));
    }

    @Test
    public void pagesOnScroll() {
        search("community");
        // community matches 22 groups, 20 and then two more, with Freelancers as the 21st.
        assertEquals("Freelancers", scrollToNextPage(list, 22).get(20));
    }

    @Test
    public void rowActionsAndLabelsReloadInPlace() {
        search("community");
        settled(list);
        assertRowActions(screen, list, screen);
        assertLabelsReloadInPlace(list);
        // the list of a label pages too
        assertEquals("Study Group", scrollToNextPage(list, 21).get(20));
        screen.findViewById(R.id.floatingSearchList).performClick();
        assertOpens(screen, AddGroupActivity.class);
    }
}
