/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/** A video-for-virtual-currency ad. */
public class ah extends t {
    public boolean confirmationDialog;

    public ah(String zone) {
        super(zone);
    }

    public ah a(v adListener) {
        listener = adListener;
        return this;
    }

    public ah c(boolean withConfirmationDialog) {
        confirmationDialog = withConfirmationDialog;
        return this;
    }

    /** Shows it. */
    public void l() {
        play(true);
    }
}
