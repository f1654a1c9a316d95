/*
 * Callback pair fired when a fast-scroll drag begins and when it ends.
 */
package com.renmeren.rosepodcasts.common;

public interface OnFastScrollStateChangeListener {
    void onFastScrollStart();

    void onFastScrollStop();
}
