/*
 * Stand-in for the search bar library com.claudiodegio.msv, which no registry here serves: a
 * small working search bar built in code, a text field and a Close button, hidden until shown.
 * The keyboard's search action submits the text; each edit is reported as it happens.
 */
package com.claudiodegio.msv;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MaterialSearchView extends LinearLayout {
    private final EditText input;
    private OnSearchViewListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        input = new EditText(context);
        input.setHint("Search");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((view, actionId, event) -> actionId == EditorInfo.IME_ACTION_SEARCH
                && listener != null && listener.onQueryTextSubmit(view.getText().toString()));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(view -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onSearchViewClosed();
            }
        });
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(close);
    }

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the item open the search bar.
     */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch(true);
            return true;
        });
    }

    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        input.requestFocus();
        if (listener != null) {
            listener.onSearchViewShown();
        }
    }
}
