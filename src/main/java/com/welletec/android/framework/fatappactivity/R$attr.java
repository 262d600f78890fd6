package com.welletec.android.framework.fatappactivity;

/**
 * Holds no fields; no attributes are exposed at this level.
 */
public final class R$attr {
}
