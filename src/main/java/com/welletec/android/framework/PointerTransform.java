/*
 * Maps each raw touch coordinate before PointerState stores it.
 */
package com.welletec.android.framework;

public interface PointerTransform {
    public float    transformX(float x);
    public float    transformY(float y);
}
