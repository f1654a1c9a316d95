/*
 * Wraps a single ChannelCollectionData under data, next to the status and code inherited from
 * NetworkStats.
 */
package com.renmeren.rosepodcasts.network.data;

public class ChannelCollectionResult extends NetworkStats{
    private ChannelCollectionData data;

    public ChannelCollectionData getData() {
        return data;
    }
}
