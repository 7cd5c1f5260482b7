/*
 * Holds static helpers; its one method has an empty body.
 */
package com.tashn.app.SimpleClasses;

public class Functions {
    /** Closes the loader shown while a request runs; the room shows none, so there is none to close. */
    public static void cancel_loader() {
    }
}
