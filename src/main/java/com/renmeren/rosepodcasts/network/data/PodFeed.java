/*
 * Maps an RSS document onto a channel title, two image URLs and the list of items, using Simple
 * XML paths under the channel element. The root is matched non-strictly, so elements the class
 * does not map are skipped instead of failing the read.
 */
package com.renmeren.rosepodcasts.network.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name ="rss", strict = false)
public class PodFeed {
    /**
     * Title is required by default, so a feed without a channel title fails to parse; the
     * empty-string default only stays when the object is built without parsing.
     */
    @Path("channel")
    @Element(name = "title")
    private String channelTitle = "";

    @Path("channel/image")
    @Element(name = "url", required = false)
    private String imageUrl;

    /**
     * Read as the href attribute of channel/image in the itunes namespace; it is optional and
     * stays null when absent.
     */
    @Path("channel/image")
    @Namespace(reference = "http://www.itunes.com/dtds/podcast-1.0.dtd",  prefix = "itunes")
    @Attribute(name = "href",  required = false)
    private String imageTuneUrl;

    /**
     * Items sit directly inside channel with no wrapper element, hence inline, and each item is
     * read as an RssRoseFeedData.
     */
    @Path("channel")
    @ElementList(inline = true, name = "item")
    private List<RssRoseFeedData> podList;

    public List<RssRoseFeedData> getPodList() {
        return podList;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getImageTuneUrl() {
        return imageTuneUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
