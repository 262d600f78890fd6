/* Stand-in for the LiveRail SDK (a video ad service that no registry serves): an event of the ad view. */
package com.liverail.library.e;

public class d {
    private final String type;

    public d(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
