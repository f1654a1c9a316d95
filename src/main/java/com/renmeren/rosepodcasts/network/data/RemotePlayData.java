/*
 * Pairs a channel entry of type Results with an int position; both values are read only through
 * getters.
 */
package com.renmeren.rosepodcasts.network.data;

public class RemotePlayData {
    private Results channel;
    private int currentPosition;

    public Results getChannel() {
        return channel;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
