/*
 * Opens ChannelActivity with different intent extras and checks its episode list, its empty and
 * error texts, its header and its backdrop. open() passes a Results under CHANNEL_QUERY_RESULT.
 * openPlaying passes one RssFeedData under POD_PLAYING_ITEM, and openPlayAll passes a playlist
 * under BOOKMARK_RESULT with CURRENT_RESULT set. Each opener builds the activity with setup() and
 * stores it in the activity field, which list, episodes, shownText and header all read. Episodes
 * come from the FeedChannelAdapter's array once that array and the list both have content. One
 * test holds the HTTP answer with an OkHttp interceptor to check a screen destroyed before its
 * answer arrives.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.Uninterruptibles;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Channel (J3): a channel's episodes from the server or from its RSS feed, and its header. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {
    /**
     * Only open() sets this, so the held-answer test can pause, stop and destroy exactly that
     * screen.
     */
    private ActivityController<ChannelActivity> controller;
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
        // The feed address is used as both the id and the feed URL, which makes the screen read
        // the RSS feed instead of asking the server for a collection.
        String feed = Host.server.base + "/rss/daily-headlines.xml";
        open(channel(feed, feed));

        List<RssFeedData> episodes = episodes();
        // Only 300 episodes are kept. They run from edition 320 down to edition 21 (320 − 21 + 1 =
        // 300), so the older editions in the feed are dropped.
        assertEquals(300, episodes.size());
        assertEquals("Headlines, edition 320", episodes.get(0).getTitle());
        assertEquals("Headlines, edition 21", episodes.get(299).getTitle());
        // Every episode read from a feed carries the feed address as its collect id.
        assertEquals(feed, episodes.get(0).getCollectID());
    }

    @Test
    public void emptyChannelAndUnknownChannelShowTheirTexts() {
        open(channel("1004", null));
        assertEquals(activity.getString(R.string.channel_empty), shownText());

        open(channel("9999", null));
        // For an unknown id the server's status code and message become the text on screen.
        assertEquals("404, Not Found", shownText());
    }

    @Test
    public void aScreenLeftBeforeItsEmptyListArrivesDropsTheAnswer() {
        // The server's answer is held until the screen is gone.
        CountDownLatch left = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        // Blocks the OkHttp call until the screen is left, then lets it through and counts down
        // once the response is in hand. Uninterruptibles keeps waiting even if the thread is
        // interrupted.
        Interceptor held = chain -> {
            Uninterruptibles.awaitUninterruptibly(left);
            okhttp3.Response response = chain.proceed(chain.request());
            answered.countDown();
            return response;
        };
        ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        ServiceGenerator.httpClient.interceptors().add(held);
        open(channel("1004", null));
        // Removed right after open(), so only this first request is held and the second open below
        // is answered normally.
        ServiceGenerator.httpClient.interceptors().remove(held);
        // The screen is destroyed while its request still waits; only after that is the answer
        // released.
        controller.pause().stop().destroy();
        left.countDown();
        // Waits until the late answer has passed the interceptor before the next screen opens.
        Uninterruptibles.awaitUninterruptibly(answered);

        open(channel("1004", null));
        // The new screen still shows the empty text, so the answer that arrived for the destroyed
        // screen disturbed nothing.
        assertEquals(activity.getString(R.string.channel_empty), shownText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackdropIsTheChannelsArtworkDimmedByTheDimColour() {
        Results channel = channel("1003", null);
        channel.setArtworkUrl100(Host.server.base + "/art/1003-100.png");
        open(channel);

        ImageView backdrop = activity.findViewById(R.id.iv_background_bg);
        // The image may still be a cross-fade LayerDrawable, so newest unwraps it before the
        // bitmap check.
        Host.waitFor(() -> newest(backdrop.getDrawable()) instanceof BitmapDrawable);
        int pixel = ((BitmapDrawable) newest(backdrop.getDrawable())).getBitmap().getPixel(0, 0);
        // The artwork is (74, 111, 165); #99000000 over it leaves 40 % of each.
        assertEquals(0.4 * 74, Color.red(pixel), 1);
        assertEquals(0.4 * 111, Color.green(pixel), 1);
        assertEquals(0.4 * 165, Color.blue(pixel), 1);
    }

    @Test
    public void playingItemOpensItsChannelFromTheServerOrItsFeed() {
        // A server id and a feed address both lead to a filled header; openPlaying already waits
        // for the header to be non-empty.
        openPlaying("1002");
        assertEquals("Comedy Hour Seoul", header());

        openPlaying(Host.server.base + "/rss/night-walks.xml");
        assertEquals("Night Walks", header());
    }

    @Test
    public void playingAllMovesTheHeaderToTheChannelOfEachStartedEpisode() throws Exception {
        // Each string is a collection id, a slash and an episode number. The first entry is 1003's
        // episode 4 and the second is 1002's episode 2.
        openPlayAll("1003/4", "1002/2");
        Host.waitFor(() -> Host.audio.isPlaying("POD") && header().equals("Tech Talk Today"));
        // The player is given the channel with the playlist.
        assertEquals("Tech Talk Today", Host.audio.getMediaState().getArtistName());

        // complete() ends the current episode. When the next one starts, row 1 is marked and the
        // header must follow it to channel 1002.
        Host.audio.complete();
        PlaybackTest.waitForMarkedRow(list(), 1);
        Host.waitFor(() -> header().equals("Comedy Hour Seoul"));
    }

    @Test
    public void playingAllWhileAnotherChannelPlaysKeepsTheHeaderOnThePlaylistsChannel() throws Exception {
        openPlayAll("1002/2");
        Host.waitFor(() -> Host.audio.isPlaying("POD"));

        // Both episodes belong to 1003, so each start moves the header to Tech Talk Today, even
        // though 1002 was playing before.
        openPlayAll("1003/4", "1003/3");
        PlaybackTest.waitForMarkedRow(list(), 0);
        Host.waitFor(() -> header().equals("Tech Talk Today"));
        Host.audio.complete();
        PlaybackTest.waitForMarkedRow(list(), 1);
        // The second episode comes from the same channel, so the header stays unchanged.
        assertEquals("Tech Talk Today", header());
    }

    /**
     * The feed argument is null for channels looked up by server id.
     */
    private static Results channel(String id, String feed) {
        Results channel = new Results();
        channel.setCollectionId(id);
        channel.setFeedUrl(feed);
        return channel;
    }

    private void open(Results channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        controller = Robolectric.buildActivity(ChannelActivity.class,
                intent.putExtra(ChannelActivity.CHANNEL_QUERY_RESULT, channel)).setup();
        activity = controller.get();
    }

    private void openPlaying(String collectId) {
        RssFeedData playing = new RssFeedData();
        playing.setData("An episode", new Enclosure(), null, "", collectId, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        activity = Robolectric.buildActivity(ChannelActivity.class,
                intent.putExtra(PodMediaPlayService.POD_PLAYING_ITEM, playing)).setup().get();
        // Returns only once the header has text, so callers can read it straight away.
        Host.waitFor(() -> header().length() > 0);
    }

    /** Opens the current playback screen of a playlist, as its play icon does. */
    private void openPlayAll(String... episodes) {
        ArrayList<RssFeedData> playlist = new ArrayList<>();
        for (String episode : episodes) {
            Enclosure enclosure = new Enclosure();
            enclosure.setData("", Host.server.base + "/audio/" + episode + ".mp3");
            RssFeedData item = new RssFeedData();
            // substring(0, 4) takes the collection id from strings such as "1003/4". The whole
            // string also serves as the title and the detail id, and the audio address is built
            // from it.
            item.setData(episode, enclosure, null, "", episode.substring(0, 4), episode);
            playlist.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        activity = Robolectric.buildActivity(ChannelActivity.class, intent
                .putParcelableArrayListExtra(ChannelActivity.BOOKMARK_RESULT, playlist)
                .putExtra(ChannelActivity.CURRENT_RESULT, true)).setup().get();
    }

    /** The last layer of a cross-fade, which shows once it is over. */
    private static Drawable newest(Drawable drawable) {
        // Takes the top (last) layer again and again until a drawable that is not a LayerDrawable
        // remains.
        while (drawable instanceof LayerDrawable) {
            drawable = ((LayerDrawable) drawable).getDrawable(((LayerDrawable) drawable).getNumberOfLayers() - 1);
        }
        return drawable;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list);
    }

    private List<RssFeedData> episodes() {
        // Requires both loaded episodes and laid-out rows, so row views can be looked up as soon
        // as this returns.
        Host.waitFor(() -> !episodesOf().isEmpty() && list().getChildCount() > 0);
        return episodesOf();
    }

    private List<RssFeedData> episodesOf() {
        return ((FeedChannelAdapter) list().getAdapter()).getArr();
    }

    private String shownText() {
        TextView text = activity.findViewById(R.id.tv_empty);
        // The text shows only after the answer is handled, so the test waits for it before
        // reading.
        Host.waitFor(text::isShown);
        return text.getText().toString();
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.tv_header)).getText().toString();
    }
}
