package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmeren.rosepodcasts.database.SubScribeDb;

/**
 * One podcast channel, as the podcast directory search and the server return it; the field names
 * are the JSON names. subScribe is not part of the JSON: it is set by init from SubScribeDb and
 * carried through parceling.
 */
public class Results implements Parcelable {
    private String collectionId;
    private String artistName;
    private String collectionName;
    private String artworkUrl100;
    private String artworkUrl600;
    private String feedUrl;
    private String collectionViewUrl;

    /**
     * transient keeps the flag out of serialization by libraries that skip transient fields;
     * writeToParcel still carries it.
     */
    private transient boolean subScribe;

    public Results() {}

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Results(Parcel in) {
        collectionId = in.readString();
        artistName = in.readString();
        collectionName = in.readString();
        artworkUrl100 = in.readString();
        artworkUrl600 = in.readString();
        feedUrl = in.readString();
        collectionViewUrl = in.readString();
        // One byte, nonzero meaning true, as writeToParcel writes it.
        subScribe = in.readByte() != 0;
    }

    public static final Creator<Results> CREATOR = new Creator<Results>() {
        @Override
        public Results createFromParcel(Parcel in) {
            return new Results(in);
        }

        @Override
        public Results[] newArray(int size) {
            return new Results[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(collectionId);
        dest.writeString(artistName);
        dest.writeString(collectionName);
        dest.writeString(artworkUrl100);
        dest.writeString(artworkUrl600);
        dest.writeString(feedUrl);
        dest.writeString(collectionViewUrl);
        // Written last, after the seven strings, and read last by the Parcel constructor.
        dest.writeByte((byte) (subScribe ? 1 : 0));
    }

    /**
     * Refreshes the subscribed flag: true when SubScribeDb holds this collection id.
     */
    public void init() {
        // Each call asks the store again, so the flag shows the store at this moment and misses
        // later changes until init runs again.
        subScribe = SubScribeDb.getInstance().checkItem(getCollectionId()) != null;
    }

    /**
     * The flag as last set by init; false until init has run.
     */
    public boolean isSubScribe() {
        return subScribe;
    }

    public String getCollectionId() {
        return collectionId;
    }

    /**
     * Changing the id does not refresh subScribe; call init again afterwards.
     */
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getArtworkUrl100() {
        return artworkUrl100;
    }

    public void setArtworkUrl100(String artworkUrl100) {
        this.artworkUrl100 = artworkUrl100;
    }

    public String getArtworkUrl600() {
        return artworkUrl600;
    }

    public void setArtworkUrl600(String artworkUrl600) {
        this.artworkUrl600 = artworkUrl600;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getCollectionViewUrl() {
        return collectionViewUrl;
    }

    public void setCollectionViewUrl(String collectionViewUrl) {
        this.collectionViewUrl = collectionViewUrl;
    }
}
