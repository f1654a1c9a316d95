package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "channel", strict = false)
public class RssChannelData implements Parcelable {
    @Element(name = "title")
    private String title;

    @Element(name = "description")
    private String description;

    @Element(name = "copyright")
    private String copyright;

    @Element(name = "language")
    private String language;

    /**
     * Items sit directly inside channel, hence inline; each one is read as an RssFeedData.
     */
    @ElementList(inline = true, name = "item")
    private List<RssFeedData> item;


    public RssChannelData() {}

    /**
     * Creates the item list on first use, then clears it before adding datas, so a second call
     * replaces the earlier items instead of appending to them. A null datas makes addAll throw.
     */
    public void setChannelData(String title, String copyright, List<RssFeedData> datas) {
        this.title = title;
        this.description = description;
        this.copyright = copyright;
        if (item == null) {
            item = new ArrayList<>();
        }
        item.clear();
        item.addAll(datas);
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other shifts each value into the wrong field.
     */
    protected RssChannelData(Parcel in) {
        title = in.readString();
        description = in.readString();
        copyright = in.readString();
        language = in.readString();
    }

    public static final Creator<RssChannelData> CREATOR = new Creator<RssChannelData>() {
        @Override
        public RssChannelData createFromParcel(Parcel in) {
            return new RssChannelData(in);
        }

        @Override
        public RssChannelData[] newArray(int size) {
            return new RssChannelData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(copyright);
        dest.writeString(language);
    }

    public String getTitle() {
        return title;
    }

    public List<RssFeedData> getItem() {
        return item;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getLanguage() {
        return language;
    }
}
