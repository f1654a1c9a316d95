/*
 * Represents one RSS item with title, enclosure, publication date and description, plus two ids
 * that are not mapped from the XML and are filled through setData or setCollectID. Implements
 * Parcelable over all six fields. Because the enclosure goes through writeParcelable, its type has
 * to implement Parcelable.
 */
package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class RssFeedData implements Parcelable {

    @Element(name = "title")
    private String title;

    @Element(name = "enclosure")
    private Enclosure enclosure;

    @Element(name = "pubDate")
    private String pubDate;

    @Element(name = "description")
    private String description;

    /**
     * Has no XML annotation, so parsing leaves it null; only setData or setCollectID fill it.
     */
    private String collectID;

    private String collectionDtlID;

    public RssFeedData() {}

    /**
     * Field order here must match writeToParcel exactly; the enclosure is read with its own class
     * loader so the nested parcelable can be rebuilt.
     */
    protected RssFeedData(Parcel in) {
        title = in.readString();
        enclosure = in.readParcelable(Enclosure.class.getClassLoader());
        pubDate = in.readString();
        description = in.readString();
        collectID = in.readString();
        collectionDtlID = in.readString();
    }

    public static final Creator<RssFeedData> CREATOR = new Creator<RssFeedData>() {
        @Override
        public RssFeedData createFromParcel(Parcel in) {
            return new RssFeedData(in);
        }

        @Override
        public RssFeedData[] newArray(int size) {
            return new RssFeedData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(enclosure, flags);
        dest.writeString(pubDate);
        dest.writeString(description);
        dest.writeString(collectID);
        dest.writeString(collectionDtlID);
    }

    /**
     * Sets all six fields at once for items built in code rather than parsed; every value, null
     * included, is stored as given.
     */
    public void setData(String title, Enclosure enclosure, String pubDate, String description, String collectID, String collectionDtlID) {
        this.title = title;
        this.enclosure = enclosure;
        this.pubDate = pubDate;
        this.description = description;
        this.collectID = collectID;
        this.collectionDtlID = collectionDtlID;
    }

    public void setCollectID(String collectID) {
        this.collectID = collectID;
    }

    public String getTitle() {
        return title;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getDescription() {
        return description;
    }

    public String getCollectID() {
        return collectID;
    }

    public String getCollectionDtlID() {
        return collectionDtlID;
    }
}
