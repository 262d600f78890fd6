/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.welletec.android.library;

public interface Marker { }
