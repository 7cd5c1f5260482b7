/*
 * Receives the reply of ApiRequest.Call_Api; it is never called on failure.
 */
package com.tashn.app.SimpleClasses;

public interface Callback {
    /** The reply body, on the main thread. */
    void Responce(String resp);
}
