/*
 * Callback for a request: response body on success, error message on failure.
 */
package com.zalmeza.groupsor.interfaces;

public interface ApiHandler {

    public void onSuccess(String message);
    public void onFailure(String message);

}
