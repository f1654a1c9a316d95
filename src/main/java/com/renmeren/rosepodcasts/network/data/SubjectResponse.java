/*
 * Response envelope holding a list of SubjectData entries under data, next to the inherited status
 * and code.
 */
package com.renmeren.rosepodcasts.network.data;

import java.util.ArrayList;

public class SubjectResponse extends NetworkStats{
    private ArrayList<SubjectData> data;

    public ArrayList<SubjectData> getData() {
        return data;
    }
}
