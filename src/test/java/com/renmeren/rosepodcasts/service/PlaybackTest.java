/*
 * Runs PodMediaPlayService end to end under Robolectric. Playlists reach it by broadcast, by a tap
 * in ChannelActivity or by a remote play request, and it drives the AudioService that Host
 * provides. Results are read from the urls that service opened and from its play state and
 * position. They are also read from the server's recorded play reports, from the binder in
 * MainActivity.mService and from the marked row of a channel list. Most effects arrive later, so
 * each step waits on a condition with Host.waitFor before asserting. Channel 1003 has four
 * episodes, newest first, with audio paths 1003/4 down to 1003/1.
 */
package com.renmeren.rosepodcasts.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.rosepodcasts.IPodMediaPlayService;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.host.AudioService;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.host.PlayerProvider;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.activity.MainActivity;
import com.renmeren.rosepodcasts.ui.adapter.FeedChannelAdapter;
import com.renmeren.rosepodcasts.ui.fragment.TrackPlayTitleInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback (J4) through PodMediaPlayService and the audio service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private AudioService audio;
    private MainActivity main;

    @Before
    public void start() {
        Host.install();
        audio = Host.audio;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tapPlaysTheEpisodeMarksItsRowAndReportsThePlay() throws Exception {
        // Waits for four listed episodes; row 1 is the second newest, path 1003/3.
        RecyclerView list = openChannel(channel("1003"), 4);

        // Counts the reports before the tap, so the new report is the one at index reports.
        int reports = Host.server.plays.size();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The wait ends only once audio is playing and a new report has been recorded.
        Host.waitFor(() -> audio.isPlaying("POD") && Host.server.plays.size() > reports);
        assertEquals(Arrays.asList(audio("1003/3")), audio.opened);
        assertEquals("1003", Host.server.plays.get(reports).get("collectID").getAsString());
        assertEquals(PlayerProvider.TOKEN, Host.server.plays.get(reports).get("roseToken").getAsString());
        // 100303 is also the id that startPlay gives 1003/3, so an episode has the same detail id
        // whether it comes from a tap or from a broadcast.
        assertEquals("100303", MainActivity.mService.getCurrentPlayPod().getCollectionDtlID());
        // A marked row has a selected description view; row 0 must stay unmarked.
        waitForMarkedRow(list, 1);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description).isSelected());
    }

    @Test
    public void openingThePlayingChannelAsksThePlayerAndMarksThePlayingRow() {
        // Playback starts before the screen exists, so the mark can only come from asking the
        // player; one opened url shows that opening the channel did not restart playback.
        play(2);
        RecyclerView list = openChannel(channel("1003"), 4);
        waitForMarkedRow(list, 2);
        assertEquals(1, audio.opened.size());
    }

    @Test
    public void binderTogglesSubscriptionsAndGivesThePlayList() throws Exception {
        // Position 0 is the newest episode, 1003/4.
        play(0);
        IPodMediaPlayService service = MainActivity.mService;
        assertTrue(service.isPlaying());
        // The binder's playlist holds the four episodes sent by broadcast.
        assertEquals(4, service.getPlayList().size());

        Results channel = channel("1002");
        // A new Results has subScribe false, so the call subscribes and returns true.
        assertTrue(service.setSubScribeItem(channel));
        assertTrue(service.getSubScribeitem(channel));
        assertTrue(ids(service.getSubScribeList()).contains("1002"));
        // The caller's channel tells whether it is subscribed, as init() finds it.
        channel.init();
        // After init the flag is true, so the same call now unsubscribes and returns false.
        assertFalse(service.setSubScribeItem(channel));
        assertFalse(service.getSubScribeitem(channel));
        assertFalse(ids(service.getSubScribeList()).contains("1002"));
    }

    @Test
    public void completionPlaysTheNextEpisodeAndStopsAfterTheLast() throws Exception {
        // Starting from position 2 (1003/2), completion moves on to 1003/1, the next entry in list
        // order.
        play(2);
        audio.complete();
        Host.waitFor(() -> audio.isPlaying("POD"));
        assertEquals(Arrays.asList(audio("1003/2"), audio("1003/1")), audio.opened);

        // 1003/1 is the last entry, so this completion opens nothing more and playback stops.
        audio.complete();
        // The condition is already true; it is used where the check is that nothing new has
        // happened.
        Host.waitFor(() -> true);
        assertEquals(2, audio.opened.size());
        assertFalse(MainActivity.mService.isPlaying());
        // Play after the end opens the last episode again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmeren.rosepod.pod.play_pause")
                .putExtra("play_type", "POD"));
        Host.waitFor(() -> audio.isPlaying("POD"));
        assertEquals(audio("1003/1"), audio.opened.get(2));
    }

    @Test
    public void keysAndThePlayStateBroadcastsPauseAndPlay() throws Exception {
        play(0);
        // F4 pauses the playing episode; the togglepause broadcast for play type POD then resumes
        // it.
        main.onKeyUp(KeyEvent.KEYCODE_F4, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F4));
        Host.waitFor(() -> !audio.isPlaying("POD"));

        CurrentStateItem state = new CurrentStateItem();
        state.setPlayType("POD");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmeren.play.togglepause")
                .putExtra("com.renmeren.play.state.remote.get", state));
        Host.waitFor(() -> audio.isPlaying("POD"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmeren.remote.play.seekto")
                .putExtra("play_type", "POD").putExtra("seekToPosition", 600000));
        // The wait passes once the reported position reaches the requested 600000.
        Host.waitFor(() -> audio.position("POD") >= 600000);
    }

    @Test
    public void nextWrapsToTheFirstEpisodeAndPrevStopsAtIt() throws Exception {
        // Starting on the last entry, 1003/1, F3 wraps around to the first, 1003/4. F5 on the
        // first entry stays there and opens it again, which leaves the position at 0.
        play(3);
        main.onKeyUp(KeyEvent.KEYCODE_F3, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F3));
        Host.waitFor(() -> audio.opened.size() == 2 && audio.isPlaying("POD"));
        main.onKeyUp(KeyEvent.KEYCODE_F5, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        Host.waitFor(() -> audio.opened.size() == 3 && audio.isPlaying("POD"));
        assertEquals(Arrays.asList(audio("1003/1"), audio("1003/4"), audio("1003/4")), audio.opened);
        assertEquals(0, MainActivity.mService.currentPlayPosition());
    }

    @Test
    public void favoriteToggleAddsThenRemovesThePlayingEpisode() throws Exception {
        play(1);
        RssFeedData playing = MainActivity.mService.getCurrentPlayPod();
        // The same intent is sent twice: the first time it adds the playing episode to the
        // favorites, the second time it removes it.
        Intent toggle = new Intent("com.renmeren.play.fav.togglepause").putExtra("play_type", "POD");

        RuntimeEnvironment.getApplication().sendBroadcast(toggle);
        Host.waitFor(() -> BookMarkDb.getInstance().isFavorite(playing));
        RuntimeEnvironment.getApplication().sendBroadcast(toggle);
        Host.waitFor(() -> !BookMarkDb.getInstance().isFavorite(playing));
    }

    @Test
    public void remotePlayStartsTheGivenEpisodeOfAServerOrFeedChannel() {
        // A server channel needs only its collectionId; currentPosition 2 picks 1003/2.
        remotePlay("{\"channel\": {\"collectionId\": \"1003\"}, \"currentPosition\": 2}");
        Host.waitFor(() -> audio.isPlaying("POD"));
        assertEquals(Arrays.asList(audio("1003/2")), audio.opened);

        String feed = Host.server.base + "/rss/night-walks.xml";
        // A feed channel uses its feed url as both id and feedUrl; position 1 picks the episode at
        // path walks/1.
        remotePlay("{\"channel\": {\"collectionId\": \"" + feed + "\", \"feedUrl\": \"" + feed + "\"}, \"currentPosition\": 1}");
        Host.waitFor(() -> audio.opened.size() == 2 && audio.isPlaying("POD"));
        assertEquals(audio("walks/1"), audio.opened.get(1));
    }

    @Test
    public void remotePlayedFeedEpisodeIsMarkedOnItsChannel() {
        String feed = Host.server.base + "/rss/night-walks.xml";
        remotePlay("{\"channel\": {\"collectionId\": \"" + feed + "\", \"feedUrl\": \"" + feed + "\"}, \"currentPosition\": 1}");
        Host.waitFor(() -> audio.isPlaying("POD"));

        // The channel is opened with the same feed url as its id, so its two listed episodes can
        // be matched against the one playing.
        Results channel = channel(feed);
        channel.setFeedUrl(feed);
        RecyclerView list = openChannel(channel, 2);
        waitForMarkedRow(list, 1);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description).isSelected());
    }

    @Test
    public void sourcesThatFailToOpenAreSkippedUntilTheEleventhStopsPlayback() {
        ArrayList<RssFeedData> broken = new ArrayList<>();
        // Fifteen episodes whose audio cannot be opened, sent with no channel and no position.
        for (int i = 0; i < 15; i++) broken.add(episode("gone/" + i, "gone-" + i));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmeren.rosepod.pod.arr.trans_and_start")
                .putParcelableArrayListExtra(PodMediaPlayService.POD_PLAYING_ITEM_ARR, broken));

        // Each failed open moves on to the next entry; after eleven opens, gone/0 to gone/10, the
        // state becomes stop and the last four are never tried.
        Host.waitFor(() -> "stop".equals(audio.getAudioData().getState()));
        assertEquals(11, audio.opened.size());
        assertEquals(audio("gone/10"), audio.opened.get(10));
    }

    @Test
    public void playKeysWithNothingPlayingSayTheListIsEmpty() {
        for (int key : new int[] {KeyEvent.KEYCODE_F3, KeyEvent.KEYCODE_F4, KeyEvent.KEYCODE_F5}) {
            // The toast is reset before each key, so the latest toast comes from that key.
            ShadowToast.reset();
            main.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
            assertEquals(main.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(audio.opened.isEmpty());
    }

    @Test
    public void playRequestsWithoutAPlayListOrTheAudioServiceAreDropped() throws Exception {
        Intent toggle = new Intent("com.renmeren.rosepod.pod.play_pause").putExtra("play_type", "POD");
        // No playlist has been sent yet, so this toggle must open nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(toggle);
        Host.waitFor(() -> true);
        // The device's last track, of another app, has played to its end.
        audio.getAudioData().setState("eof");
        RuntimeEnvironment.getApplication().sendBroadcast(toggle);
        Host.waitFor(() -> true);

        // The audio service's process dies; the device connects it again once it is back.
        ComponentName player = new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService");
        ServiceConnection connection = null;
        // Finds the service's own connection by class-name prefix, which also matches its inner
        // and anonymous classes.
        for (ServiceConnection bound : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            if (bound.getClass().getName().startsWith(PodMediaPlayService.class.getName())) connection = bound;
        }
        // While the audio service is disconnected, a playlist and a toggle open nothing;
        // reconnecting with the same binder lets play(0) start as usual.
        connection.onServiceDisconnected(player);
        startPlay(0);
        RuntimeEnvironment.getApplication().sendBroadcast(toggle);
        Host.waitFor(() -> true);
        assertTrue(audio.opened.isEmpty());
        connection.onServiceConnected(player, audio);
        play(0);
    }

    @Test
    public void trackTitleKeepsOneBindingToThePlayerWhenItsViewIsMadeAgainAndNoneOnceGone() {
        // Counts the bound service connections: one set is added when the title fragment is shown,
        // the count stays the same after its view is made again, and it returns to the starting
        // count once the fragment is removed.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The player's queue and scenario services are not hosted here.
        for (String service : new String[]{"QueueService", "ScenarioService"}) {
            // Robolectric makes binds to these components return false.
            app.declareComponentUnbindable(new ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service." + service));
        }
        int bound = app.getBoundServiceConnections().size();
        Fragment title = new TrackPlayTitleInfoFragment();
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().replace(R.id.fragment_container, title).commitNow();
        int withTitle = app.getBoundServiceConnections().size();
        // Another screen over it, then back: its view is made again.
        fragments.beginTransaction().replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        // Runs the work posted to the main thread, so any new binding has happened before the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(withTitle, app.getBoundServiceConnections().size());

        fragments.beginTransaction().remove(title).commitNow();
        assertEquals(bound, app.getBoundServiceConnections().size());
    }

    /** Plays channel 1003 (four episodes, newest first) from the given one, as a tap does. */
    private void play(int position) {
        // startPlay only sends the playlist; play also waits until audio is playing.
        startPlay(position);
        Host.waitFor(() -> audio.isPlaying("POD"));
    }

    private void startPlay(int position) {
        Results channel = channel("1003");
        ArrayList<RssFeedData> episodes = new ArrayList<>();
        // n runs from 4 down to 1, so position 0 is 1003/4 with id 100304, and position 3 is
        // 1003/1 with id 100301.
        for (int n = 4; n >= 1; n--) episodes.add(episode("1003/" + n, "10030" + n));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmeren.rosepod.pod.arr.trans_and_start")
                .putExtra(PodMediaPlayService.POD_PLAYING_CHANNEL, channel)
                .putParcelableArrayListExtra(PodMediaPlayService.POD_PLAYING_ITEM_ARR, episodes)
                .putExtra(PodMediaPlayService.POD_PLAYING_POSITION, position));
    }

    /** Opens the channel as a tap on it does, once its episodes are listed. */
    private static RecyclerView openChannel(Results channel, int episodes) {
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra(ChannelActivity.CHANNEL_QUERY_RESULT, channel)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The list counts as ready once the adapter holds the expected number of episodes.
        Host.waitFor(() -> ((FeedChannelAdapter) list.getAdapter()).getArr().size() == episodes);
        return list;
    }

    /** The playing row is looked for half a second after the player names the playing episode. */
    public static void waitForMarkedRow(RecyclerView list, int row) {
        Host.waitFor(() -> {
            // Each poll moves the main looper on by 100 ms, so the half-second delay passes within
            // a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            return holder != null && holder.itemView.findViewById(R.id.tv_description).isSelected();
        });
    }

    private void remotePlay(String json) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmeren.remote.podcastPlay")
                .putExtra("podcastPlay_remote", json));
    }

    private static List<String> ids(List<Results> channels) {
        List<String> ids = new ArrayList<>();
        for (Results channel : channels) ids.add(channel.getCollectionId());
        return ids;
    }

    private static RssFeedData episode(String path, String id) {
        Enclosure enclosure = new Enclosure();
        enclosure.setData("", audio(path));
        RssFeedData episode = new RssFeedData();
        // The title is the path, the date is null and the channel id is the part before the slash:
        // 1003/2 gives 1003, and gone/7 gives gone.
        episode.setData(path, enclosure, null, "", path.substring(0, path.indexOf('/')), id);
        return episode;
    }

    private static String audio(String path) {
        // Every audio url is under the server's /audio/ path; the opened list holds these urls, so
        // expected values are built the same way.
        return Host.server.base + "/audio/" + path + ".mp3";
    }

    private static Results channel(String id) {
        Results channel = new Results();
        channel.setCollectionId(id);
        return channel;
    }
}
