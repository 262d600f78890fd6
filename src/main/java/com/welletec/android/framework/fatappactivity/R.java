package com.welletec.android.framework.fatappactivity;

public final class R {
}
