/*
 * Declares one method, refresh, taking no arguments and returning nothing.
 */
package com.welletec.android.library;

public interface Updatable {
    public void refresh();
}
