/*
 * Response envelope whose data field carries a list of ChannelResult entries, next to the status
 * and code inherited from NetworkStats.
 */
package com.renmeren.rosepodcasts.network.data;

import java.util.ArrayList;

public class ChannelResponseData extends NetworkStats {
    private ArrayList<ChannelResult> data;

    public ArrayList<ChannelResult> getData() {
        return data;
    }
}
