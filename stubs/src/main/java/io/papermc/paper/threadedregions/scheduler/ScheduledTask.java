// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();

    enum CancelledState {
        CANCELLED_BY_CALLER, CANCELLED_ALREADY
    }
}
