// Stand-in for com.vector:update-app (not served): a small working replacement with the members the
// app calls. Receives errors of the update flow.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
