/*
 * Reads and writes meter settings held by a content provider under its own authority. Getters call
 * insert with empty values on a path named after the request and return the second path segment of
 * the resulting Uri as a string. Setters send the value in ContentValues through update on a
 * separate set path.
 */
package com.renmeren.rosepodcasts.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class VuMeterProvider {

    public static final String AUTHORITY = "com.renmeren.rosevumeter.VuMeterProvider";

    public static final String VU_MODE_DATA = "VU_MODE_DATA";
    public static final String VU_MODE_SET = "VU_MODE_SET";
    public static final String VU_MODE_GET = "VU_MODE_GET";
    public static final String VU_MODE_SIZE = "VU_MODE_SIZE";
    public static final String VU_ON_OFF_DATA = "VU_ON_OFF_DATA";
    public static final String VU_ON_OFF_SET = "VU_ON_OFF_SET";
    public static final String VU_ON_OFF_GET = "VU_ON_OFF_GET";

    /**
     * The result is always the second path segment of the returned Uri, so that Uri must carry at
     * least two segments or get(1) throws; the initial value is never returned.
     */
    public static String getVuModeSize(Context ctx)
    {
        String mode = "26";
        String path = "content://" + AUTHORITY + "/" + VU_MODE_SIZE;
        Uri uri = Uri.parse(path);
        Uri result = ctx.getContentResolver().insert(uri,new ContentValues());
        List<String> pathSegments = result.getPathSegments();
        mode = pathSegments.get(1);
        return mode;
    }

    public static String getVuMeter(Context ctx)
    {
        String mode = "0";
        String path = "content://" + AUTHORITY + "/" + VU_MODE_GET;
        Uri uri = Uri.parse(path);
        Uri result = ctx.getContentResolver().insert(uri,new ContentValues());
        List<String> pathSegments = result.getPathSegments();
        mode = pathSegments.get(1);
        return mode;
    }

    /**
     * Stores the mode as an integer under VU_MODE_DATA, with null selection arguments, so the
     * provider alone decides what changes.
     */
    public static void setVuMeter(Context ctx, int mode)
    {
        String path = "content://" + AUTHORITY + "/" + VU_MODE_SET;
        Uri uri = Uri.parse(path);
        ContentResolver contentResolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(VU_MODE_DATA,mode);
        contentResolver.update(uri, values, null, null);
    }

    /**
     * This getter checks for a null resolver and returns "0" then; otherwise it reads segment 1
     * like the others.
     */
    public static String getVuOnOff(Context ctx)
    {
        String onOff = "0";
        ContentResolver contentResolver = ctx.getContentResolver();
        if(contentResolver != null){
            String path = "content://" + AUTHORITY + "/" + VU_ON_OFF_GET;
            Uri uri = Uri.parse(path);
            Uri result = contentResolver.insert(uri,new ContentValues());
            List <String> pathSegments = result.getPathSegments();
            onOff = pathSegments.get(1);
        }
        return onOff;
    }

    /**
     * Same update pattern as setVuMeter, with the value under VU_ON_OFF_DATA on the on-off set
     * path.
     */
    public static void setVuOnOff(Context ctx, int onOff)
    {
        String path = "content://" + AUTHORITY + "/" + VU_ON_OFF_SET;
        Uri uri = Uri.parse(path);
        ContentResolver contentResolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(VU_ON_OFF_DATA,onOff);
        contentResolver.update(uri, values, null, null);
    }
}
