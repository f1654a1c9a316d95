package com.renmeren.rosepodcasts.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renmeren.rosepodcasts.utils.LogUtil;

public class Provider {
    private static String URL = "content://com.renmeren.roseware.RoseWareProvider/token";

    /**
     * Reads the token from another app's content provider; returns "" when the query gives no
     * cursor.
     */
    public static String getRoseToken(Context ctx){
        String token = "";
        Uri uri = Uri.parse(URL);
        Cursor mGet = ctx.getContentResolver().query(uri, null, null, null, null);
        if(mGet != null){
            mGet.moveToFirst();
            token = mGet.getString(mGet.getColumnIndex("token"));
            LogUtil.logD("Provider","getRoseToken size : " + mGet.getCount() + " , token : " + token);
            mGet.close();
        }
        // The value "token" counts as no token and is returned as "".
        if(token.equals("token")) {
            token = "";
        }
        return token;
    }
}
