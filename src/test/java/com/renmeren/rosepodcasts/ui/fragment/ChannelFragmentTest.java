package com.renmeren.rosepodcasts.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.service.PlaybackTest;
import com.renmeren.rosepodcasts.service.PodMediaPlayService;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.adapter.FeedChannelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Channel (J3): a channel's episodes from the server or from its RSS feed, and its header. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {
    private ChannelActivity activity;

    @Before
    public void start() {
        Host.install();
    }

    @Test
    public void serverCollectionListsItsEpisodes() {
        open(channel("1003", null));

        List<RssFeedData> episodes = episodes();
        assertEquals(4, episodes.size());
        assertEquals("Chips and Batteries", episodes.get(0).getTitle());
        assertEquals("100304", episodes.get(0).getCollectionDtlID());
        TextView first = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description);
        // The RSS date is shown as the day, in the device's time zone.
        assertTrue(first.getText().toString().matches("2026\\.12\\.0[89] , .+ : Chips and Batteries"));
    }

    @Test
    public void feedAddressAsIdReadsTheRssFeedUpTo300Episodes() {
        String feed = Host.server.base + "/rss/daily-headlines.xml";
        open(channel(feed, feed));

        List<RssFeedData> episodes = episodes();
        assertEquals(300, episodes.size());
        assertEquals("Headlines, edition 320", episodes.get(0).getTitle());
        assertEquals("Headlines, edition 21", episodes.get(299).getTitle());
        assertEquals(feed, episodes.get(0).getCollectID());
    }

    @Test
    public void emptyChannelAndUnknownChannelShowTheirTexts() {
        open(channel("1004", null));
        assertEquals(activity.getString(R.string.channel_empty), shownText());

        open(channel("9999", null));
        assertEquals("404, Not Found", shownText());
    }

    @Test
    public void playingItemOpensItsChannelFromTheServerOrItsFeed() {
        openPlaying("1002");
        assertEquals("Comedy Hour Seoul", header());

        openPlaying(Host.server.base + "/rss/night-walks.xml");
        assertEquals("Night Walks", header());
    }

    @Test
    public void playingAllMovesTheHeaderToTheChannelOfEachStartedEpisode() throws Exception {
        openPlayAll("1003/4", "1002/2");
        Host.waitFor(() -> Host.audio.isPlaying("POD") && header().equals("Tech Talk Today"));

        Host.audio.complete();
        PlaybackTest.waitForMarkedRow(list(), 1);
        Host.waitFor(() -> header().equals("Comedy Hour Seoul"));
    }

    @Test
    public void playingAllWhileAnotherChannelPlaysKeepsTheHeaderOnThePlaylistsChannel() throws Exception {
        openPlayAll("1002/2");
        Host.waitFor(() -> Host.audio.isPlaying("POD"));

        openPlayAll("1003/4", "1003/3");
        PlaybackTest.waitForMarkedRow(list(), 0);
        Host.waitFor(() -> header().equals("Tech Talk Today"));
        Host.audio.complete();
        PlaybackTest.waitForMarkedRow(list(), 1);
        assertEquals("Tech Talk Today", header());
    }

    private static Results channel(String id, String feed) {
        Results channel = new Results();
        channel.setCollectionId(id);
        channel.setFeedUrl(feed);
        return channel;
    }

    private void open(Results channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        activity = Robolectric.buildActivity(ChannelActivity.class,
                intent.putExtra(ChannelActivity.CHANNEL_QUERY_RESULT, channel)).setup().get();
    }

    private void openPlaying(String collectId) {
        RssFeedData playing = new RssFeedData();
        playing.setData("An episode", new Enclosure(), null, "", collectId, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        activity = Robolectric.buildActivity(ChannelActivity.class,
                intent.putExtra(PodMediaPlayService.POD_PLAYING_ITEM, playing)).setup().get();
        Host.waitFor(() -> header().length() > 0);
    }

    /** Opens the current playback screen of a playlist, as its play icon does. */
    private void openPlayAll(String... episodes) {
        ArrayList<RssFeedData> playlist = new ArrayList<>();
        for (String episode : episodes) {
            Enclosure enclosure = new Enclosure();
            enclosure.setData("", Host.server.base + "/audio/" + episode + ".mp3");
            RssFeedData item = new RssFeedData();
            item.setData(episode, enclosure, null, "", episode.substring(0, 4), episode);
            playlist.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        activity = Robolectric.buildActivity(ChannelActivity.class, intent
                .putParcelableArrayListExtra(ChannelActivity.BOOKMARK_RESULT, playlist)
                .putExtra(ChannelActivity.CURRENT_RESULT, true)).setup().get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list);
    }

    private List<RssFeedData> episodes() {
        Host.waitFor(() -> !episodesOf().isEmpty() && list().getChildCount() > 0);
        return episodesOf();
    }

    private List<RssFeedData> episodesOf() {
        return ((FeedChannelAdapter) list().getAdapter()).getArr();
    }

    private String shownText() {
        TextView text = activity.findViewById(R.id.tv_empty);
        Host.waitFor(text::isShown);
        return text.getText().toString();
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.tv_header)).getText().toString();
    }
}
