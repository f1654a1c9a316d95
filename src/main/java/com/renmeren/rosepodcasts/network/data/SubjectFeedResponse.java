/*
 * Response envelope holding a list of Results entries under data, next to the inherited status and
 * code.
 */
package com.renmeren.rosepodcasts.network.data;

import java.util.ArrayList;

public class SubjectFeedResponse extends NetworkStats {
    private ArrayList<Results> data;

    public ArrayList<Results> getData() {
        return data;
    }
}
