/*
 * Four screen orientations, each carrying a fixed integer code from 1 to 4 that getValue returns.
 */
package com.pelmevex.android;

public enum Orientation {
    PORTRAIT (1),
    PORTRAIT_UPSIDE_DOWN (2),
    LANDSCAPE_LEFT (3),
    LANDSCAPE_RIGHT (4),

    ;

    private final int value;

    Orientation(int value_) {
        value = value_;
    }

    public int getValue() {
        return value;
    }
}
