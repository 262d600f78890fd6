/* Stand-in for the LiveRail SDK (a video ad service that no registry serves): a listener of one event. */
package com.liverail.library.e;

public interface e {
    void a(d event);
}
