/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The started network adapters. At its start the SDK has the app's starter,
 * com.fyber.mediation.MediationAdapterStarter, start them.
 */
public final class Mediation {
    private static final List<MediationAdapter> started = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    static void start(Activity activity) {
        MediationAdapter.context = activity;
        try {
            Class<?> starter = Class.forName("com.fyber.mediation.MediationAdapterStarter");
            started.addAll((List<MediationAdapter>) starter.getMethod("startAdapters", Activity.class).invoke(null, activity));
        } catch (ReflectiveOperationException e) {
            Logger.warn("Mediation", "No adapters started: " + e);
        }
    }

    public static void startAdapters(Activity activity) {
        if (started.isEmpty()) start(activity);
    }

    public static List<MediationAdapter> getStartedAdapters() {
        return started;
    }

    public static MediationAdapter get(String name) {
        for (MediationAdapter adapter : started) if (adapter.getName().equals(name)) return adapter;
        return null;
    }
}
