/*
 * Wraps the raw item text in a SpannableString with no spans, so the display text equals the raw
 * text.
 */
package com.zalmeza.groupsor.tools;

import android.text.Spannable;
import android.text.SpannableString;

import com.zalmeza.groupsor.interfaces.SpinnerTextFormatter;

/**
 * A simple implementation of {@link SpinnerTextFormatter}
 */
public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {
    @Override
    public Spannable format(String item) {
        return new SpannableString(item);
    }
}
