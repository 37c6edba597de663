/*
 * Starts MainActivity, waits until each of the four tab lists has at least one row, then prints
 * every tab's title followed by one line per row of that tab's list.
 */
package com.zalmeza.groupsor;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command of the README: runs the launcher activity against the stand-in server and
 * prints what its four tabs show. It asserts nothing, so the plain test run leaves it out.
 */
public class AppStart extends ServerTest {

    @Test
    public void printScreen() {
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // The order matches the tabs, so lists[tab] is the list under tabs.getTabAt(tab).
        int[] lists = {R.id.recyclerHome, R.id.recyclerCategory, R.id.recyclerCountry, R.id.recyclerLanguage};
        for (int list : lists) {
            RecyclerView recycler = main.findViewById(list);
            // The lists fill asynchronously; each is waited on in turn, and waitFor's ten-second
            // limit applies to each list separately.
            waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        }
        for (int tab = 0; tab < lists.length; tab++) {
            System.out.println("== " + tabs.getTabAt(tab).getText());
            RecyclerView recycler = main.findViewById(lists[tab]);
            for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
                // row builds and binds a fresh holder, so rows that are off screen print too.
                System.out.println("  " + describe(row(recycler, i)));
            }
        }
    }

    /** A row's texts, tags last in brackets. */
    private static String describe(View row) {
        StringBuilder line = new StringBuilder();
        // Only labels present in the row's layout are appended, so a group row gives its name,
        // category, country and language, and a single-item row gives its one name.
        int[] labels = {R.id.lblGroupName, R.id.lblGroupCategory, R.id.lblGroupCountry, R.id.lblGroupLanguage, R.id.lblSingleItem};
        for (int label : labels) {
            TextView text = row.findViewById(label);
            if (text != null) {
                line.append(line.length() > 0 ? " |" : "").append(text.getText());
            }
        }
        ViewGroup tags = row.findViewById(R.id.linearHomeTag);
        for (int i = 0; tags != null && i < tags.getChildCount(); i++) {
            // For tags a and b this appends " [a, b]"; the closing bracket follows only the last
            // child.
            line.append(i == 0 ? " [" : ", ").append(((TextView) tags.getChildAt(i)).getText()).append(i == tags.getChildCount() - 1 ? "]" : "");
        }
        return line.toString();
    }
}
