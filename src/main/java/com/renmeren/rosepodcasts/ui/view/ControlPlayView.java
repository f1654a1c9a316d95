package com.renmeren.rosepodcasts.ui.view;

import com.renmeren.rosepodcasts.service.PodMediaPlayService;

/**
 * Holds the playback service, which hands itself over here when it is created.
 */
public class ControlPlayView {
    private static PodMediaPlayService mService;

    public static void setService(PodMediaPlayService service) {
        // The static reference lasts until it is set again, even after the service has stopped.
        mService = service;
    }
}
