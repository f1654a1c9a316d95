/*
 * Plain data holder for one podcast collection: its kind, id, artist and collection names, artwork
 * URLs at two sizes, feed URL and view URL, all as strings. Fields are package-private and read
 * through getters. Only the two artwork URLs have setters, so callers can replace the artwork
 * after the object is filled.
 */
package com.renmeren.rosepodcasts.network.data;

public class ChannelCollectionData {
    String kind;
    String collectionId;
    String artistName;
    String collectionName;
    String artworkUrl100;
    String artworkUrl600;
    String feedUrl;
    String collectionViewUrl;

    public String getKind() {
        return kind;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getArtworkUrl100() {
        return artworkUrl100;
    }

    public String getArtworkUrl600() {
        return artworkUrl600;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getCollectionViewUrl() {
        return collectionViewUrl;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setArtworkUrl100(String artworkUrl100) {
        this.artworkUrl100 = artworkUrl100;
    }

    public void setArtworkUrl600(String artworkUrl600) {
        this.artworkUrl600 = artworkUrl600;
    }
}
