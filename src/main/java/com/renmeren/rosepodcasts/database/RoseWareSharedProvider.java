/*
 * Reads two settings from a content provider under its own authority. Each getter calls insert
 * with empty values on a path named after the setting and takes the value from the second path
 * segment of the returned Uri. A null resolver or fewer than two segments falls back to the
 * default.
 */
package com.renmeren.rosepodcasts.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class RoseWareSharedProvider {
    private static final String AUTHORITY = "com.renmeren.roseware.RoseWareSharedProvider";

    public static final String PLAY_INFO_MODE = "play_info_mode";
    public static final String CLOCK_KEEP_MODE = "clock_keep_mode";

    public static int getPlayInfoMode(Context context){
        int infoMode = 0;
        String data;
        String path = "content://"+AUTHORITY+"/"+PLAY_INFO_MODE;
        ContentResolver resolver = context.getContentResolver();
        if(resolver != null){
            Uri uri = Uri.parse(path);
            Uri uri_resolver = resolver.insert(uri,new ContentValues());
            // For a returned path /play_info_mode/3 the segments are play_info_mode and 3, so the
            // mode is 3; a non-numeric segment makes parseInt throw NumberFormatException.
            List <String> pathSegments = uri_resolver.getPathSegments();
            if(pathSegments == null || pathSegments.size() <= 1){
                data = "";
            }else{
                data = pathSegments.get(1);
            }
        }else{
            data = "";
        }
        // When no value was found data is "", and the default 0 stays.
        if(data.length() > 0) infoMode = Integer.parseInt(data);

        return infoMode;
    }

    public static boolean getClockKeepMode(Context context){
        boolean keepMode = false;
        String data;
        String path = "content://"+AUTHORITY+"/"+CLOCK_KEEP_MODE;
        ContentResolver resolver = context.getContentResolver();
        if(resolver != null){
            Uri uri = Uri.parse(path);
            Uri uri_resolver = resolver.insert(uri,new ContentValues());
            List <String> pathSegments = uri_resolver.getPathSegments();
            if(pathSegments == null || pathSegments.size() <= 1){
                data = "";
            }else{
                data = pathSegments.get(1);
            }
        }else{
            data = "";
        }
        // Boolean.parseBoolean returns true only for "true" in any letter case; any other text,
        // such as "1", gives false.
        if(data != null && !data.isEmpty()){
            keepMode = Boolean.parseBoolean(data);
        }
        return keepMode;
    }
}
