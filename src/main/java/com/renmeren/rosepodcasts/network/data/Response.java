/*
 * Holds a list of Results entries and a result count kept as a string; neither value is converted
 * or checked against the other here.
 */
package com.renmeren.rosepodcasts.network.data;

import java.util.ArrayList;

public class Response {
    String resultCount;
    ArrayList<Results> results;

    public String getResultCount() {
        return resultCount;
    }

    public ArrayList<Results> getResults() {
        return results;
    }
}
