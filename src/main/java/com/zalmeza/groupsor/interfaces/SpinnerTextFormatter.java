package com.zalmeza.groupsor.interfaces;

import android.text.Spannable;

/**
 * A simple interface with the intent of supporting transformations between the raw text and the display text
 */
public interface SpinnerTextFormatter {
    /**
     * Maps one raw item to the text shown; implementations may add styling spans.
     */
    public Spannable format(String item);
}
