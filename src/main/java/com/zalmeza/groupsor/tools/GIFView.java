/*
 * WebView that, when inflated from XML, loads the URL given in its filePath attribute; the
 * constructor that takes only a context loads nothing.
 */
package com.zalmeza.groupsor.tools;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zalmeza.groupsor.R;

public class GIFView extends WebView {
    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.GIFView, 0, 0);

        // The finally block recycles the typed array even if reading the attribute or loading
        // throws.
        try {
            String filePath = typedArray.getString(R.styleable.GIFView_filePath);
            loadUrl(filePath);
        } finally {
            typedArray.recycle();
        }

    }
}
