package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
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
    protected StubServer server;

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

    /** The text that each row shows first: a group's title, a single item's name, or null for the loading row. */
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
}
