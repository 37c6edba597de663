/*
 * Callback for a click on one item, given its id, type and name.
 */
package com.zalmeza.groupsor.interfaces;

public interface SingleClickItemHandler {

    public void onSingleItemClick(String itemId, String type, String itemName);

}
