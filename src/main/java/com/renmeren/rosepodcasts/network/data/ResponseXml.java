/*
 * Wraps a channel element read from an XML document as RssChannelData; non-strict root matching
 * lets unmapped elements in the document be skipped.
 */
package com.renmeren.rosepodcasts.network.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss version", strict = false)
public class ResponseXml {
    @Element(name = "channel")
    private RssChannelData channel;

    public RssChannelData getChannel() {
        return channel;
    }
}
