/*
 * Response envelope holding a list of CountryItem entries under data, next to the inherited status
 * and code.
 */
package com.renmeren.rosepodcasts.network.data;

import java.util.ArrayList;

public class SetupSubjectReturnData extends NetworkStats {
    ArrayList<CountryItem> data;

    public ArrayList<CountryItem> getData() {
        return data;
    }
}
