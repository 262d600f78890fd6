package com.welletec.android.framework.fatappactivitygoogle;

public final class R {
}
