/*
 * Represents one item of the feed that PodFeed reads, with title, enclosure and publication date.
 * The title is read as the text of the title element through a path, so an item with empty or
 * missing title text still parses. Only the title and the publication date go through the parcel.
 */
package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "item", strict = false)
public class RssRoseFeedData implements Parcelable {

    /**
     * Path plus Text reads the inner text of the title element; required false leaves the field
     * null when that text is absent.
     */
    @Path("title")
    @Text(required = false)
    private String title;


    @Element(name = "enclosure")
    private Enclosure enclosure;


    @Element(name = "pubDate")
    private String pubDate;

    public RssRoseFeedData() {}

    /**
     * Reads title then pubDate, the same order writeToParcel writes them.
     */
    protected RssRoseFeedData(Parcel in) {
        title = in.readString();
        pubDate = in.readString();
    }

    public static final Creator<RssRoseFeedData> CREATOR = new Creator<RssRoseFeedData>() {
        @Override
        public RssRoseFeedData createFromParcel(Parcel in) {
            return new RssRoseFeedData(in);
        }

        @Override
        public RssRoseFeedData[] newArray(int size) {
            return new RssRoseFeedData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(pubDate);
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


    /**
     * Captures the url, type and length attributes of an enclosure element. The url is required,
     * so an enclosure without it fails the parse. Type and length may be missing and then stay
     * null.
     */
    public static class Enclosure {
        @Attribute(name = "url")
        String url;

        @Attribute(name = "type", required = false)
        String type;

        @Attribute(name = "length", required = false)
        String length;

        public String getUrl() {
            return url;
        }
    }
}
