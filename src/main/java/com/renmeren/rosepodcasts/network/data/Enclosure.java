package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The enclosure of an RSS item: the media url, with optional type and length. Also built in code
 * through setData for episodes that do not come from an RSS feed.
 */
@Root(name = "enclosure", strict = false)
public class Enclosure implements Parcelable {

    /**
     * url is required, so parsing fails on an enclosure without it; strict = false lets unknown
     * attributes pass.
     */
    @Attribute(name = "url")
    private String url;

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "length", required = false)
    private String length;

    /**
     * Used by the XML parser and by setData callers; all three fields start null.
     */
    public Enclosure() {}

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Enclosure(Parcel in) {
        url = in.readString();
        type = in.readString();
        length = in.readString();
    }

    public static final Creator<Enclosure> CREATOR = new Creator<Enclosure>() {
        @Override
        public Enclosure createFromParcel(Parcel in) {
            return new Enclosure(in);
        }

        @Override
        public Enclosure[] newArray(int size) {
            return new Enclosure[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; a new field goes in at the same place in
        // both.
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(length);
    }

    /**
     * Sets length and url; type is left as it is.
     */
    public void setData(String length, String url) {
        this.length = length;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
