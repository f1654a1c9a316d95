package com.renmeren.rosepodcasts.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for two content providers of the player, parts of the device; the host registers it
 * under both authorities. As the token provider (com.renmeren.roseware.RoseWareProvider) a query
 * gives one row whose "token" column holds the device's token, made up anew for each run. As the
 * settings provider (com.renmeren.roseware.RoseWareSharedProvider) an insert on a setting's URI is
 * answered with that URI and the setting's value appended, e.g. ".../clock_keep_mode/false"; the
 * device's defaults: the clock is not kept on screen and the play info mode is 0.
 */
public class PlayerProvider extends ContentProvider {
    public static final String TOKEN = UUID.randomUUID().toString();
    private final Map<String, String> settings = new HashMap<>();

    @Override
    public boolean onCreate() {
        settings.put("clock_keep_mode", "false");
        settings.put("play_info_mode", "0");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"token"});
        cursor.addRow(new Object[] {TOKEN});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri.buildUpon().appendPath(settings.get(uri.getLastPathSegment())).build();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
