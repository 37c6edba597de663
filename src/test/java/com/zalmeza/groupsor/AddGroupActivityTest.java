/*
 * Drives the add-group form through Robolectric against the local server that ServerTest starts
 * for each test. The open method starts the form and waits until all three spinners have adapters,
 * so each test can then fill the fields and press submit through the submit helper. Tests read the
 * field errors, the latest toast, whether the form is finishing, and what the home list shows
 * afterwards.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class AddGroupActivityTest extends ServerTest {

    /**
     * Set by open before each test; submitWithoutTheListsAsksForACategory reassigns it to a second
     * form, while the spinner fields keep the views found in open.
     */
    private AddGroupActivity form;
    private Spinner category, country, language;

    /** Opens the form as the add button does, once its spinners have filled. */
    @Before
    public void open() {
        form = start(AddGroupActivity.class, null);
        category = form.findViewById(R.id.spAddGroupCategory);
        country = form.findViewById(R.id.spAddGroupCountry);
        language = form.findViewById(R.id.spAddGroupLanguage);
        // The spinners get their adapters only after the lists load, so waitFor pumps the main
        // looper until all three exist and setSelection in submit has rows to pick.
        waitFor(() -> category.getAdapter() != null && country.getAdapter() != null && language.getAdapter() != null);
    }

    /** Fills the form, with 0 for a spinner left at its "Select ..." row, and submits it. */
    private void submit(String link, String info, int categoryRow, int countryRow, int languageRow) {
        ((EditText) form.findViewById(R.id.txtAddGroupLink)).setText(link);
        ((EditText) form.findViewById(R.id.txtAddGroupInfo)).setText(info);
        ((EditText) form.findViewById(R.id.txtAddGroupTags)).setText("community, new");
        category.setSelection(categoryRow);
        country.setSelection(countryRow);
        language.setSelection(languageRow);
        form.findViewById(R.id.btnAddGroupSubmit).performClick();
    }

    /**
     * Asks the adapter for the row's view, with no view to reuse, and reads its text, so this is
     * the label a user sees rather than the item value that getItem returns.
     */
    private static String label(Spinner spinner, int row) {
        return ((TextView) spinner.getAdapter().getView(row, null, spinner)).getText().toString();
    }

    @Test
    public void spinnersListTheServersItemsUnderASelectRow() {
        // Each entry holds the spinner, the labels of rows 0 and 1, and the expected count; the
        // count includes the Select row, so 6 categories means 5 server items plus row 0.
        Object[][] expected = {{category, "Select Category", "Education", 6}, {country, "Select Country", "India", 5},
                {language, "Select Language", "English", 6}};
        for (Object[] row : expected) {
            Spinner spinner = (Spinner) row[0];
            SpinnerAdapter adapter = spinner.getAdapter();
            assertEquals(row[3], adapter.getCount());
            // getItem gives the id string behind a row, not its label: the Select row is "0" and
            // the first server item is "1".
            assertEquals(Arrays.asList("0", "1"), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
            assertEquals(Arrays.asList(row[1], row[2]), Arrays.asList(label(spinner, 0), label(spinner, 1)));
        }
    }

    @Test
    public void submitChecksTheFieldsInOrder() {
        // An empty link fails first; each later submit corrects the field that just failed, so the
        // next check in the order is reached.
        submit("", "", 1, 1, 1);
        assertEquals("Link Not Valid", ((EditText) form.findViewById(R.id.txtAddGroupLink)).getError().toString());
        // 1001 characters trip the description limit, while the 1000 used below pass, so exactly
        // 1000 is still accepted.
        submit("https://chat.example/invite/new", String.join("", Collections.nCopies(1001, "a")), 1, 1, 1);
        assertEquals("It must be Less than 1000", ((EditText) form.findViewById(R.id.txtAddGroupInfo)).getError().toString());
        String info = String.join("", Collections.nCopies(1000, "a"));
        submit("https://chat.example/invite/new", info, 0, 1, 1);
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        submit("https://chat.example/invite/new", info, 1, 0, 1);
        assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
        submit("https://chat.example/invite/new", info, 1, 1, 0);
        assertEquals("Select Language", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithoutTheListsAsksForACategory() {
        // no server answers this form's requests
        System.setProperty("groupsor.server", "http://127.0.0.1:1");
        // The second form starts after the property change, so it reaches no server and gets no
        // lists; its submit must still answer with the category toast.
        form = start(AddGroupActivity.class, null);
        submit("https://chat.example/invite/new", "", 0, 0, 0);
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupAddedIsThenListed() {
        submit("https://chat.example/invite/book-club", "Books of the month.", 1, 1, 1);
        // Finishing is the sign that the group was accepted, and the form then starts
        // MainActivity.
        waitFor(() -> form.isFinishing());
        assertOpens(form, MainActivity.class);
        RecyclerView home = start(MainActivity.class, null).findViewById(R.id.recyclerHome);
        // The new group appears first on home, titled by its link's last segment.
        assertEquals("book-club", settled(home).get(0));
        // Row labels carry a leading space before the category name.
        assertEquals(" Education", text(row(home, 0), R.id.lblGroupCategory));
    }

    @Test
    public void anInvalidOrListedLinkIsToldApart() {
        // A link with no invite path and a link already listed each get their own toast from the
        // server's answer, and neither finishes the form.
        submit("https://chat.example", "", 1, 1, 1);
        waitFor(() -> "Invalid Group Link".equals(ShadowToast.getTextOfLatestToast()));
        submit("https://chat.example/invite/java-developers", "", 1, 1, 1);
        waitFor(() -> "Already Exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
