package com.renmeren.rosepodcasts.network.data;

/**
 * One country of the server's country list: the id sent with requests and the name shown.
 */
public class CountryItem {
    /**
     * Nothing here sets these fields, so an item built in code holds nulls.
     */
    private String countryID;
    private String countryName;

    public String getCountryID() {
        return countryID;
    }

    public String getCountryName() {
        return countryName;
    }
}
