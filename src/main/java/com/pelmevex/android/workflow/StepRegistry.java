/*
 * A singleton lookup from step name to AdStep, filled with four workflow steps when it is built.
 * register keys each step by getName, so a later step with the same name replaces the earlier one.
 */
package com.pelmevex.android.workflow;

import java.util.concurrent.ConcurrentHashMap;

/**
 * registry that maps the ad workflow names to the respective objects
 */
public class StepRegistry {

    private static final StepRegistry instance = new StepRegistry();

    public static StepRegistry getInstance() {
        return instance;
    }

    ConcurrentHashMap<String, AdStep> steps = new ConcurrentHashMap<String, AdStep>();

    private StepRegistry() {
        register(new PelmeVexCreative());
        register(new VastWorkflow());
        register(new PretioCreative());
        register(new LiveRailWorkflow());
    }

    public AdStep getStep(String type) {
        // A null type returns null instead of reaching the map, because ConcurrentHashMap rejects
        // null keys.
        return type == null ? null : steps.get(type);
    }

    public void register(AdStep step) {
        steps.put(step.getName(), step);
    }

}
