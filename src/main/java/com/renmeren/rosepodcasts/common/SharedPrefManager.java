/*
 * Keeps small app settings in one private preferences file: a country code and a country name
 * stored as plain strings, and a search history stored as one JSON array string. The history is
 * decoded and encoded with Gson on every read and write, and each write uses commit, so it is
 * saved before the call returns.
 */
package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPrefManager {
    //Key name
    public static final String COUNTRY = "Country";
    public static final String COUNTRY_NAME = "Country_name";
    public static final String SEARCH_HISTORY_JSON = "search_history_json";

    /**
     * All keys live in the private file named "pref", and every accessor below goes through this
     * method, so they share one store.
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }
    public static ArrayList<String> getSearchHistory(Context ctx){
        SharedPreferences pref = getSharedPreferences(ctx);
        Gson gson = new Gson();
        ArrayList<String> list = new ArrayList<String>();
        // A missing key yields "", and Gson returns null for empty input, so a fresh install ends
        // in the empty list below; a stored ["jazz","news"] decodes to a two-item list.
        String json = pref.getString(SEARCH_HISTORY_JSON,"");
        if(json == null){
            return list;
        }else{
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type that
            // erasure would otherwise drop.
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            if(type == null){
                return list;
            }
            list = gson.fromJson(json, type);
            if(list == null){
                return  new ArrayList<String>();
            }
            return list;
        }
    }
    public static void setSearchHistory(Context ctx, ArrayList<String> list){
        SharedPreferences pref = getSharedPreferences(ctx);

        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        // The whole list replaces the previous value; passing null stores "null", which reads back
        // as an empty list.
        String json = gson.toJson(list);
        edit.putString(SEARCH_HISTORY_JSON,json);
        edit.commit();
    }
    public static void clearAllSearchHistory(Context ctx){
        SharedPreferences pref = getSharedPreferences(ctx);

        SharedPreferences.Editor edit = pref.edit();
        edit.remove(SEARCH_HISTORY_JSON);
        edit.commit();
    }

    public static void setCountry(Context ctx, String country){
        SharedPreferences pref = getSharedPreferences(ctx);

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(COUNTRY, country);
        edit.commit();
    }
    public static String getCountry(Context ctx) {
        SharedPreferences pref = getSharedPreferences(ctx);
        // Returns "2" when nothing was saved; the name below has its own default, so code and name
        // are set separately.
        return pref.getString(COUNTRY, "2");
    }
    public static void setCountryName(Context ctx, String country_name){
        SharedPreferences pref = getSharedPreferences(ctx);

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(COUNTRY_NAME, country_name);
        edit.commit();
    }
    public static String getCountryName(Context ctx) {
        SharedPreferences pref = getSharedPreferences(ctx);
        return pref.getString(COUNTRY_NAME, "KOREA");
    }
}
