/*
 * Event value carrying one STATE, BOOKMARK_UPDATE or SUBSCRIBE, fixed when it is constructed.
 */
package com.renmeren.rosepodcasts.Event;

public class UpdateEvent {
    private STATE mState;

    public UpdateEvent(STATE state) {
        mState = state;
    }

    public enum STATE {
        BOOKMARK_UPDATE,
        SUBSCRIBE
    }

    public STATE getState() {
        return mState;
    }
}
