/*
 * Stand-in for the search bar library com.claudiodegio.msv, which no registry here serves: the
 * callbacks of MaterialSearchView.
 */
package com.claudiodegio.msv;

public interface OnSearchViewListener {
    boolean onQueryTextSubmit(String query);

    void onQueryTextChange(String newText);

    void onSearchViewShown();

    void onSearchViewClosed();
}
