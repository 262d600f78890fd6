package com.pelmevex.android.service;

public interface ServiceCallback {
}
