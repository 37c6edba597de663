/*
 * Checks two helper classes under Robolectric. A GIFView inflated with a filePath attribute loads
 * that path, and one built from a context alone loads nothing. The spinner formatter returns its
 * text unchanged, with no styling spans attached.
 */
package com.zalmeza.groupsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.Spannable;

import com.zalmeza.groupsor.tools.GIFView;
import com.zalmeza.groupsor.tools.SimpleSpinnerTextFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void gifViewLoadsThePathOfItsAttributeAndNothingFromCode() {
        Context context = RuntimeEnvironment.getApplication();
        String path = "file:///android_asset/loading.gif";
        GIFView inflated = new GIFView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.filePath, path).build());
        assertEquals(path, shadowOf(inflated).getLastLoadedUrl());
        // The one-argument constructor gets no attribute set, so no URL has been loaded and the
        // shadow reports null.
        assertNull(shadowOf(new GIFView(context)).getLastLoadedUrl());
    }

    @Test
    public void spinnerFormatterGivesTheTextUnchanged() {
        Spannable text = new SimpleSpinnerTextFormatter().format("Select Category");
        assertEquals("Select Category", text.toString());
        // A zero span count shows the text carries no styling.
        assertEquals(0, text.getSpans(0, text.length(), Object.class).length);
    }
}
