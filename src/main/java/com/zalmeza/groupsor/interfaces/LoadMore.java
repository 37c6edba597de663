/*
 * Callback asking for more items, given a start value.
 */
package com.zalmeza.groupsor.interfaces;

public interface LoadMore {
    public void onLoadMore(int start);
}
