// Stand-in for com.vector:update-app (not served): a small working replacement with the members the
// app calls. Holds the registered ExceptionHandler (none by
// default, so getInstance() returns null).
package com.vector.update_app.listener;

public class ExceptionHandlerHelper {
    private static ExceptionHandler instance;

    public static ExceptionHandler getInstance() {
        return instance;
    }
}
