/*
 * Reads the token column from the first row of a content provider query, returning an empty string
 * when no usable value comes back.
 */
package com.renmeren.rosepodcasts.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renmeren.rosepodcasts.utils.LogUtil;

public class Provider {
    private static String URL = "content://com.renmeren.roseware.RoseWareProvider/token";

    public static String getRoseToken(Context ctx){
        String token = "";
        Uri uri = Uri.parse(URL);
        Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
        if(cursor != null){
            cursor.moveToFirst();
            token = cursor.getString(cursor.getColumnIndex("token"));
            LogUtil.logD("Provider","getRoseToken size : " + cursor.getCount() + " , token : " + token);
            cursor.close();
        }
        // A token equal to the literal "token" counts as no token, as does a null cursor, which
        // leaves the initial empty string.
        if(token.equals("token")) {
            token = "";
        }
        return token;
    }
}
