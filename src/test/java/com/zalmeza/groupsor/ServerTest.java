package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs each test against a fresh stand-in server on this machine, which the app reaches through
 * the groupsor.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        System.setProperty("groupsor.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        System.clearProperty("groupsor.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at a position, bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The text that each row shows first: a group's title, a single item's name, or null for the
     * loading row.
     */
    public static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            texts.add(row.findViewById(R.id.lblGroupName) != null ? text(row, R.id.lblGroupName)
                    : row.findViewById(R.id.lblSingleItem) != null ? text(row, R.id.lblSingleItem) : null);
        }
        return texts;
    }

    /**
     * Waits for a list's rows, with no loading row: a list that shows its last row asks for the
     * next page at once, and drops the loading row when that comes back empty.
     */
    public static List<String> settled(RecyclerView list) {
        waitFor(() -> !rows(list).isEmpty() && !rows(list).contains(null));
        return rows(list);
    }

    /**
     * Scrolls a list that shows a first page of 20 to its end, sees the loading row under it, and
     * waits for the next page; no group may be missing or twice. Returns the rows.
     */
    public static List<String> scrollToNextPage(RecyclerView list, int total) {
        waitFor(() -> rows(list).size() == 20 && list.getChildCount() > 0);
        list.scrollBy(0, 100000);
        assertNull("a loading row", rows(list).get(20));
        waitFor(() -> rows(list).size() == total && !rows(list).contains(null));
        assertEquals(total, new HashSet<>(rows(list)).size());
        return rows(list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void assertOpens(Activity screen, Class<? extends Activity> type) {
        assertEquals(type.getName(), next(screen).getComponent().getClassName());
    }

    /** The screen opened this link (ACTION_VIEW). */
    public static void assertJoined(Activity screen, String link) {
        Intent view = next(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
    }

    /** The screen opened a chooser to share this link and the app's line. */
    public static void assertShared(Activity screen, String link) {
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(link + "\n") && text.endsWith("GroupSor App. Get it Now form Play Store: "
                + "https://play.google.com/store/apps/details?id=com.zalmeza.groupsor"));
    }

    /**
     * The interstitial of the screen or fragment that holds it fails to load, as it does offline;
     * it then opens no link that was already opened.
     */
    public static void assertAdFailureOpensNothing(Activity screen, Object holder) {
        try {
            Field ad = holder.getClass().getDeclaredField("mInterstitialAd");
            ad.setAccessible(true);
            Field listener = InterstitialAd.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((AdListener) listener.get(ad.get(holder))).onAdFailedToLoad(2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertNull(next(screen));
    }

    /**
     * The actions that every screen gives a group row, on its row 0, Java Developers: the title and
     * description open its details, Join and the icon dialog's Join open its link, Share and the
     * dialog's Share share it, and a chip opens the list of its tag. After each Join the
     * interstitial fails to load, and the dialog's Join comes while it is loading again. The
     * holder holds the interstitial.
     */
    public static void assertRowActions(Activity screen, RecyclerView list, Object holder) {
        String link = "https://chat.example/invite/java-developers";
        View row = row(list, 0);
        for (int id : new int[] {R.id.lblGroupName, R.id.lblGroupDesc}) {
            row.findViewById(id).performClick();
            Intent details = next(screen);
            assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("g25", details.getStringExtra("code"));
        }
        row.findViewById(R.id.btnGroupJoinLink).performClick();
        assertJoined(screen, link);
        assertAdFailureOpensNothing(screen, holder);
        row.findViewById(R.id.btnGroupShare).performClick();
        assertShared(screen, link);
        row.findViewById(R.id.imgGroupIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogJoin).performClick();
        assertJoined(screen, link);
        assertAdFailureOpensNothing(screen, holder);
        row.findViewById(R.id.imgGroupIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogShare).performClick();
        assertShared(screen, link);
        ((ViewGroup) row.findViewById(R.id.linearHomeTag)).getChildAt(1).performClick();
        Intent tag = next(screen);
        assertEquals(TagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("java", tag.getStringExtra("tag"));
    }

    /** The category, country and language labels of Java Developers open their group lists. */
    public static void assertLabelsOpenGroupLists(Activity screen, View parent, int... labels) {
        String[][] expected = {{"2", "0", "0", "Technology"}, {"0", "1", "0", "India"}, {"0", "0", "1", "English"}};
        for (int i = 0; i < labels.length; i++) {
            parent.findViewById(labels[i]).performClick();
            Intent intent = next(screen);
            assertEquals(GroupListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(intent.getStringExtra("cat_id"),
                    intent.getStringExtra("c_id"), intent.getStringExtra("l_id"), intent.getStringExtra("title")));
        }
    }

    /** The category, country and language labels of Java Developers, row 0, reload the list in place. */
    public static void assertLabelsReloadInPlace(RecyclerView list) {
        row(list, 0).findViewById(R.id.lblGroupCategory).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList("Java Developers", "Python Learners", "Web Design", "Android Apps", "Linux Users")));
        row(list, 0).findViewById(R.id.lblGroupCountry).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList("Java Developers", "Bollywood Songs", "Math Olympiad", "Cricket Talk",
                "Stock Market Basics", "Piano Practice", "Linux Users", "Freelancers", "Study Group")));
        row(list, 0).findViewById(R.id.lblGroupLanguage).performClick();
        waitFor(() -> rows(list).size() == 20 && rows(list).get(1).equals("Marathon Runners"));
    }

    /**
     * The options menu that most screens share: Search and Add Group open their screens, the
     * documents open in WebActivity, and Share App and Rate Us open the store listing, or the web
     * listing where no store app answers.
     */
    public static void assertMenu(Activity screen, String documents) {
        shadowOf(screen).clickMenuItem(R.id.menuSearch);
        assertOpens(screen, SearchActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menuAddGroup);
        assertOpens(screen, AddGroupActivity.class);
        Object[][] items = {{R.id.menuContact, "contact", "Contact Us"}, {R.id.menuTerms, "terms", "Terms"},
                {R.id.menuPrivacy, "privacy", "Privacy"}, {R.id.menuDeclaimer, "disclaimer", "Declaimer"}};
        for (Object[] item : items) {
            shadowOf(screen).clickMenuItem((Integer) item[0]);
            Intent intent = next(screen);
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(documents + "/doc/" + item[1], intent.getStringExtra("url"));
            assertEquals(item[2], intent.getStringExtra("title"));
        }
        for (int item : new int[] {R.id.menuShareApp, R.id.menuRateUs}) {
            shadowOf(screen).clickMenuItem(item);
            assertEquals(Uri.parse("market://details?id=com.zalmeza.groupsor"), next(screen).getData());
        }
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.zalmeza.groupsor");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(screen.getApplication()).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.menuRateUs);
        assertEquals(web, next(screen).getData());
        shadowOf(screen.getApplication()).checkActivities(false);
    }
}
