/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

/** A request that could not be made. */
public class f {
    private final String message;

    public f(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
