/*
 * Hands out one process-wide Otto Bus, so every getInstance caller shares the same instance.
 */
package com.renmeren.rosepodcasts.Event;

import com.squareup.otto.Bus;

public class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
