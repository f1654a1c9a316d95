/*
 * Holds one episode preview entry: title, preview URL, release date, duration and a detail id.
 * Every value is kept as a plain string, so any parsing of the date or the duration is left to the
 * callers. Only getters are provided.
 */
package com.renmeren.rosepodcasts.network.data;

public class ChannelResult{
    private String preview_title;
    private String preview_url;
    private String release_date;
    private String duration;
    private String collection_dtl_id;

    public String getPreview_title() {
        return preview_title;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getDuration() {
        return duration;
    }

    public String getCollection_dtl_id() {
        return collection_dtl_id;
    }
}
