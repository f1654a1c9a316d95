/*
 * Exercises playlists through MainActivity's Playlist tab, ChannelActivity and PlayListActivity,
 * and checks both the screens and what BookMarkDb stores. start() deletes the playlists
 * getPlayListDb(false) returns, then builds the activity. seed() writes named playlists and their
 * episodes straight into the database. The helpers drive the UI: click and row idle the main
 * looper after each action, typeAndApply fills AddPlayListDialog, and pickAndOk works
 * PlayListDialog or PlayListActivity. confirmDialog accepts a confirmation and toast compares the
 * latest toast. Rows are read by position, so most checks first wait with rowsBecome or
 * waitForRows until the reloaded list has the expected count and names.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.Define;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.activity.MainActivity;
import com.renmeren.rosepodcasts.ui.activity.PlayListActivity;
import com.renmeren.rosepodcasts.ui.adapter.BookMarkAdapter;
import com.renmeren.rosepodcasts.ui.adapter.FeedChannelAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playlists (J6) on the Playlist tab and adding to a playlist (J7) from a channel or from another
 * app through PlayListActivity. Each test starts with "favorite" as the only playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * A single shared instance; tests read stored entries from it directly to check what the
     * screens wrote.
     */
    private final BookMarkDb db = BookMarkDb.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Host.install();
        // Cleared before the activity is built, so the Playlist tab loads only what each test
        // seeds.
        for (BookMarkModel playList : db.getPlayListDb(false)) {
            db.deletePlayList(playList);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The Playlist tab would otherwise go on taking the bookmark events of later tests. */
    @After
    public void stop() {
        // Some tests destroy the screen themselves; this check keeps it from being destroyed a
        // second time.
        if (!activity.isDestroyed()) controller.destroy();
    }

    @Test
    public void playlistIsAddedRenamedDeletedOpenedEmptiedAndPlayed() {
        String walks = Host.server.base + "/rss/night-walks.xml";
        // The third entry comes from a feed, so its detail id is its audio address and not a
        // server id (see episode()).
        seed("Commute", episode("1001", "100103", "The Fox and the Moon"), episode("1001", "100102", "A Lantern by the River"),
                episode(walks, Host.server.base + "/audio/walks/2.mp3", "Walk two"));
        RecyclerView list = playlists();
        assertEquals(Arrays.asList("favorite", "Commute"), rows(list));

        click(R.id.tv_bookmark_add);
        // The field is empty when adding; when renaming below it shows the playlist's current name
        // instead.
        assertEquals("", typeAndApply("Road trip"));
        toast(R.string.success_insert_playlist);
        rowsBecome(list, "favorite", "Commute", "Road trip");

        click(R.id.tv_bookmark_modify);
        // Row 2 is the just-added Road trip. In modify mode a pick and confirm open the name
        // dialog filled with that name.
        row(list, 2).performClick();
        click(R.id.tv_confirm);
        assertEquals("Road trip", typeAndApply("Weekend"));
        rowsBecome(list, "favorite", "Commute", "Weekend");

        click(R.id.tv_bookmark_delete);
        row(list, 2).performClick();
        click(R.id.tv_confirm);
        confirmDialog(R.string.delete_playlist);
        rowsBecome(list, "favorite", "Commute");

        // Its entries, with missing artwork fetched from the server or the feed and stored; play one,
        // go back, open it again and delete the first.
        row(list, 1).performClick();
        waitForRows(list, 3);
        assertEquals("The Fox and the Moon", text(row(list, 0), R.id.tv_bookmark_nm));
        // Entries 1 and 2 had no artwork, and it is filled in later. The wait ends only once both
        // are stored: entry 1 from the server and entry 2 from its feed.
        Host.waitFor(() -> entries("Commute").get(1).realmGet$artworkUrl600() != null
                && entries("Commute").get(2).realmGet$artworkUrl600() != null);
        assertEquals(Host.server.base + "/art/1001-600.png", entries("Commute").get(1).realmGet$artworkUrl600());
        assertEquals(Host.server.base + "/art/night-walks.png", entries("Commute").get(2).realmGet$artworkUrl100());
        // Tapping one entry starts ChannelActivity with that entry alone and CURRENT_RESULT false,
        // unlike the play icon below.
        row(list, 1).performClick();
        Intent one = shadowOf(activity).getNextStartedActivity();
        assertFalse(one.getBooleanExtra(ChannelActivity.CURRENT_RESULT, false));
        assertEquals("100102", ((RssFeedData) one.getParcelableArrayListExtra(ChannelActivity.BOOKMARK_RESULT).get(0)).getCollectionDtlID());
        click(R.id.iv_back);
        rowsBecome(list, "favorite", "Commute");
        row(list, 1).performClick();
        waitForRows(list, 3);
        // Deleting The Fox and the Moon leaves two entries, which row 1 then reports as "2
        // podcasts".
        click(R.id.tv_bookmark_child_delete);
        row(list, 0).performClick();
        click(R.id.tv_confirm);
        confirmDialog(R.string.delete_bookmark);
        rowsBecome(list, "favorite", "Commute");
        assertEquals("2 podcasts", text(row(list, 1), R.id.tv_book_cnt));

        // The play icon sends the whole playlist in stored order, with CURRENT_RESULT true.
        row(list, 1).findViewById(R.id.iv_playlist).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra(ChannelActivity.CURRENT_RESULT, false));
        List<RssFeedData> queued = play.getParcelableArrayListExtra(ChannelActivity.BOOKMARK_RESULT);
        assertEquals(Arrays.asList("100102", walks), Arrays.asList(queued.get(0).getCollectionDtlID(), queued.get(1).getCollectID()));
        // Starting that intent opens only the first queued episode's audio, so Host.audio.opened
        // holds just 1001/2.mp3.
        Robolectric.buildActivity(ChannelActivity.class, play).setup();
        Host.waitFor(() -> Host.audio.isPlaying("POD"));
        assertEquals(Arrays.asList(Host.server.base + "/audio/1001/2.mp3"), Host.audio.opened);
    }

    @Test
    public void playlistNamesMustBeFilledWithoutReservedCharactersAndUnused() {
        seed("Kept");
        RecyclerView list = playlists();
        click(R.id.tv_bookmark_add);
        // The empty name, a name of spaces only, and each name holding one of these characters all
        // produce the playlist_blank toast.
        for (String name : new String[]{"", "   ", "a:b", "a\\b", "a/b", "a%b", "a*b", "a?b", "a|b", "a'b", "a\"b", "a<b", "a>b"}) {
            typeAndApply(name);
            toast(R.string.playlist_blank);
        }
        // Kept already exists, so adding it fails and the dialog stays open for another try.
        typeAndApply("Kept");
        toast(R.string.fail_insert_playlist);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Renaming to a name in use is refused the same way.
        click(R.id.tv_bookmark_modify);
        // Row 1 is Kept; renaming it to the existing name favorite fails the same way.
        row(list, 1).performClick();
        click(R.id.tv_confirm);
        typeAndApply("favorite");
        toast(R.string.fail_insert_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_btn).performClick();
        click(R.id.tv_cancel);
        // After both dialogs are cancelled the stored names are unchanged.
        assertEquals(Arrays.asList("favorite", "Kept"), rows(list));
    }

    @Test
    public void favoriteAtRowZeroCannotBePickedAndConfirmNeedsAPick() {
        seed("Empty");
        RecyclerView list = playlists();
        // Each pair holds a mode button and the toast shown when confirm is pressed with nothing
        // picked.
        int[][] stateAndToast = {{R.id.tv_bookmark_modify, R.string.playlist_update_empty},
                {R.id.tv_bookmark_delete, R.string.playlist_delete_empty}};
        for (int[] state : stateAndToast) {
            click(state[0]);
            // Row 0 is favorite. Picking it in either mode is refused with its own toast, so
            // nothing is picked when confirm is pressed.
            row(list, 0).performClick();
            toast(R.string.music_menu_playlist_favorite_not_delete);
            click(R.id.tv_confirm);
            toast(state[1]);
            click(R.id.tv_cancel);
        }
        // Back leaves delete mode with its confirm bar.
        click(R.id.tv_bookmark_delete);
        click(R.id.iv_back);
        assertFalse(activity.findViewById(R.id.ll_confirm).isShown());
        assertTrue(activity.findViewById(R.id.ll_bookmark_state).isShown());
        // An empty playlist neither opens nor plays, by a tap, its play icon or the option key.
        row(list, 1).performClick();
        toast(R.string.playlists_empty);
        ShadowToast.reset();
        row(list, 1).findViewById(R.id.iv_playlist).performClick();
        toast(R.string.playlists_empty);
        ShadowToast.reset();
        // The option key arrives as the ACTION_ROSE_KEY_OPTION broadcast, aimed at the row that
        // has focus.
        optionKeyOn(list, 1);
        toast(R.string.playlists_empty);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void modifyKeepsOnePickDeleteKeepsManyAndFlagsPairWithRowsByIndex() {
        seed("A", episode("1001", "100103", "One"), episode("1001", "100102", "Two"), episode("1001", "100101", "Three"));
        seed("B");
        seed("C");
        RecyclerView list = playlists();
        click(R.id.tv_bookmark_modify);
        // In modify mode a second pick replaces the first, so row 1 ends up unchecked and row 3
        // checked.
        row(list, 1).performClick();
        row(list, 3).performClick();
        assertFalse(row(list, 1).findViewById(R.id.iv_check).isSelected());
        assertTrue(row(list, 3).findViewById(R.id.iv_check).isSelected());
        click(R.id.tv_confirm);
        // Row 3 is C, so the rename dialog shows C before C2 is typed.
        assertEquals("C", typeAndApply("C2"));
        rowsBecome(list, "favorite", "A", "B", "C2");

        click(R.id.tv_bookmark_delete);
        // Delete mode keeps both picks, so B and C2 go away together.
        row(list, 2).performClick();
        row(list, 3).performClick();
        click(R.id.tv_confirm);
        confirmDialog(R.string.delete_playlist);
        rowsBecome(list, "favorite", "A");

        // Entries: one must be picked, and any may be, row 0 included.
        row(list, 1).performClick();
        waitForRows(list, 3);
        click(R.id.tv_bookmark_child_delete);
        click(R.id.tv_confirm);
        toast(R.string.playlist_video_delete_empty);
        // Rows 0 and 2 are One and Three; deleting both leaves only Two, whose detail id is
        // 100102.
        row(list, 0).performClick();
        row(list, 2).performClick();
        click(R.id.tv_confirm);
        confirmDialog(R.string.delete_bookmark);
        rowsBecome(list, "favorite", "A");
        assertEquals(Arrays.asList("100102"), detailIds("A"));
        // The option key plays the focused playlist.
        optionKeyOn(list, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertTrue(play.getBooleanExtra(ChannelActivity.CURRENT_RESULT, false));
        assertEquals(1, play.getParcelableArrayListExtra(ChannelActivity.BOOKMARK_RESULT).size());
    }

    @Test
    public void artworkFetchedWhileTheListReloadsIsStoredForTheBookmarkItWasFetchedFor() {
        // The tab is opened before the seeds. The seeded playlists reach the adapter only through
        // the explicit setData below.
        RecyclerView list = playlists();
        seed("A", episode("1001", "100103", "One"));
        seed("B", episode("1003", "100304", "Chips and Batteries"));
        BookMarkAdapter rows = (BookMarkAdapter) list.getAdapter();
        // This list holds favorite, A and B at rows 0 to 2, so rows 1 and 2 hold A's and B's first
        // entries.
        List<BookMarkModel> before = db.getPlayListDb(true);
        rows.setData(before);
        // The frame that binds the rows starts their artwork requests; "A" is deleted and the list
        // reloaded before the artwork comes back.
        bindRows(list);
        db.deletePlayList(playList("A"));
        // After A is deleted the list holds favorite and B, so B has moved from row 2 to row 1.
        List<BookMarkModel> after = db.getPlayListDb(true);
        rows.setData(after);

        Host.waitFor(() -> art(before, 1) != null && art(before, 2) != null && art(after, 1) != null);
        String a = Host.server.base + "/art/1001-600.png", b = Host.server.base + "/art/1003-600.png";
        // A's art lands on A's object and B's art on B's object in both lists, although row 1 held
        // A when the requests started.
        assertEquals(Arrays.asList(a, b, b), Arrays.asList(art(before, 1), art(before, 2), art(after, 1)));
        assertEquals(b, entries("B").get(0).realmGet$artworkUrl600());
    }

    @Test
    public void artworkArrivingAfterThePlaylistScreenIsClosedIsStoredAndNotDrawn() {
        RecyclerView list = playlists();
        seed("Closed", episode("1002", "100202", "Two"));
        ((BookMarkAdapter) list.getAdapter()).setData(db.getPlayListDb(true));
        bindRows(list);
        // The screen is destroyed while the artwork request is still pending; the wait proves the
        // fetched address is still stored in the database.
        controller.pause().stop().destroy();
        Host.waitFor(() -> entries("Closed").get(0).realmGet$artworkUrl600() != null);
    }

    @Test
    public void episodeIsAddedFromItsChannelAndFromAnotherAppAndADuplicateIsRefused() {
        RecyclerView playlists = playlists();
        Results slowKorean = new Results();
        slowKorean.setCollectionId("1001");
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, new Intent(activity, ChannelActivity.class)
                .putExtra(ChannelActivity.CHANNEL_QUERY_RESULT, slowKorean)).setup().get();
        RecyclerView episodes = channel.findViewById(R.id.rv_list);
        // Waits for the episodes and their laid-out rows; row 0 is the episode with detail id
        // 100103.
        Host.waitFor(() -> !((FeedChannelAdapter) episodes.getAdapter()).getArr().isEmpty() && episodes.getChildCount() > 0);

        // Only "favorite" so far: the name is asked for at once, and the new playlist gets the episode.
        row(episodes, 0).findViewById(R.id.iv_playlist).performClick();
        typeAndApply("Later");
        assertEquals(Arrays.asList("100103"), detailIds("Later"));
        rowsBecome(playlists, "favorite", "Later");

        // The option key on a focused episode: PlayListDialog, where OK needs a pick.
        optionKeyOn(episodes, 1);
        // With -1 nothing is picked, so OK only shows please_select_playlist; the same dialog is
        // then used again below.
        pickAndOk(-1);
        toast(R.string.please_select_playlist);
        // Row 0 of the dialog's list takes the episode, and the database shows it was added to
        // Later.
        pickAndOk(0);
        toast(R.string.success_insert_playlist);
        assertEquals(Arrays.asList("100103", "100102"), detailIds("Later"));
        // BOOKMARK_UPDATE reloads the Playlist tab.
        Host.waitFor(() -> text(row(playlists, 1), R.id.tv_book_cnt).equals("2 podcasts"));

        // Adding episode 100102 to Later a second time is refused, and the entry count stays at
        // two.
        row(episodes, 1).findViewById(R.id.iv_playlist).performClick();
        pickAndOk(0);
        toast(R.string.already_insert_playlist);
        assertEquals(2, detailIds("Later").size());

        // Another app hands over a track; "add playlist" there makes a new playlist holding it.
        RssFeedData track = episode("1003", "100304", "Chips and Batteries");
        // The track reaches PlayListActivity under the "track_data" extra, and row 0 is Later.
        pickAndOkIn(track, 0, null);
        toast(R.string.success_insert_playlist);
        pickAndOkIn(track, 0, null);
        toast(R.string.already_insert_playlist);
        assertEquals(Arrays.asList("100103", "100102", "100304"), detailIds("Later"));
        // A name instead of a pick takes the add-playlist path, which creates Tech holding only
        // the track.
        pickAndOkIn(track, -1, "Tech");
        assertEquals(Arrays.asList("100304"), detailIds("Tech"));
    }

    /** Playlist keys are the wall clock in milliseconds, so one passes between two of them. */
    private void seed(String name, RssFeedData... episodes) {
        // An interrupt is rethrown as an AssertionError, so the test fails rather than risking two
        // playlists with the same key.
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        db.addPlayList(name);
        // The new playlist is looked up again by name, so the episodes are added to the stored
        // object.
        BookMarkModel playList = playList(name);
        for (RssFeedData episode : episodes) {
            db.addBookMark(playList, episode);
        }
    }

    /**
     * Searches getPlayListDb(true) in order and returns the first playlist whose name matches, or
     * null when none does.
     */
    private BookMarkModel playList(String name) {
        for (BookMarkModel playList : db.getPlayListDb(true)) {
            if (name.equals(playList.getBookmarkNm())) {
                return playList;
            }
        }
        return null;
    }

    /** Lays the list out at once, binding its rows without running the main looper. */
    private static void bindRows(RecyclerView list) {
        // Measures the list at its current size with EXACTLY and lays it out in place, so the
        // adapter binds its rows inside this call.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static String art(List<BookMarkModel> playLists, int row) {
        // Artwork address of the first entry of the playlist at that position in the given list.
        return playLists.get(row).getBookmarkArray().get(0).realmGet$artworkUrl600();
    }

    private List<Bookmark> entries(String name) {
        return playList(name).getBookmarkArray();
    }

    private static RssFeedData episode(String collectId, String detailId, String title) {
        Enclosure enclosure = new Enclosure();
        // A feed's entries are known by their audio's address; the server's as 1001 + "02" for /audio/1001/2.
        enclosure.setData("", detailId.startsWith("http") ? detailId
                : Host.server.base + "/audio/" + collectId + "/" + Integer.parseInt(detailId.substring(4)) + ".mp3");
        RssFeedData episode = new RssFeedData();
        episode.setData(title, enclosure, "Thu, 10 Dec 2026 07:00:00 +0900", "", collectId, detailId);
        return episode;
    }

    /** Picks a row of the open PlayListDialog (none for -1) and presses OK. */
    private void pickAndOk(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickAndOk(dialog.findViewById(R.id.rv_play_list), row, dialog.findViewById(R.id.tv_ok));
    }

    /**
     * Starts PlayListActivity with a track, then picks a row and presses OK, or with a name makes
     * a new playlist through "add playlist"; the screen closes either way.
     */
    private void pickAndOkIn(RssFeedData track, int row, String name) {
        // Builds a fresh PlayListActivity for each call, so each track handover is a new screen.
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class,
                new Intent(activity, PlayListActivity.class).putExtra("track_data", track)).setup().get();
        if (name == null) {
            pickAndOk(screen.findViewById(R.id.rv_play_list), row, screen.findViewById(R.id.tv_ok));
        } else {
            screen.findViewById(R.id.tv_add_playlist).performClick();
            typeAndApply(name);
        }
        // Either path must end with the screen finishing.
        assertTrue(screen.isFinishing());
    }

    private static void pickAndOk(RecyclerView choices, int row, View ok) {
        // Waits for the choices to be laid out. A negative row skips the pick, so OK is pressed
        // with nothing chosen.
        Host.waitFor(() -> choices.getChildCount() > 0);
        if (row >= 0) {
            row(choices, row).performClick();
        }
        ok.performClick();
        shadowOf(ok.getContext().getMainLooper()).idle();
    }

    private List<String> detailIds(String playList) {
        List<String> ids = new ArrayList<>();
        for (Bookmark entry : entries(playList)) {
            ids.add(entry.realmGet$collection_dtl_id());
        }
        return ids;
    }

    private RecyclerView playlists() {
        activity.findViewById(R.id.ll_bookmark).performClick();
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static void waitForRows(RecyclerView list, int count) {
        // Both the adapter count and the laid-out children must match, so a layout still showing
        // the old rows doesn't pass.
        Host.waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    private void rowsBecome(RecyclerView list, String... names) {
        waitForRows(list, names.length);
        // The names are read afresh on every check, so a list that reloads while the test waits is
        // seen as it is after the reload.
        Host.waitFor(() -> rows(list).equals(Arrays.asList(names)));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tv_bookmark_nm));
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // Idles the main looper first, so pending adapter changes are laid out and the view holder
        // exists.
        shadowOf(list.getContext().getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void optionKeyOn(RecyclerView list, int position) {
        // Focus picks the row; the option key is sent as a broadcast and the looper is then idled
        // so its receiver runs.
        row(list, position).requestFocus();
        list.getContext().sendBroadcast(new Intent(Define.ACTION_ROSE_KEY_OPTION));
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Types a name into the open AddPlayListDialog and applies it; returns the text it showed. */
    private static String typeAndApply(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edittext_add_first);
        // Read before the field is overwritten, so callers can check the name the dialog started
        // with.
        String shown = field.getText().toString();
        field.setText(name);
        dialog.findViewById(R.id.tv_apply_btn).performClick();
        shadowOf(dialog.getContext().getMainLooper()).idle();
        return shown;
    }

    private void toast(int id) {
        // Compares only the latest toast, which is why some tests reset ShadowToast between two
        // toasts with the same text.
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private void confirmDialog(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the confirmation dialog's title matches the action before tv_button_first
        // accepts it.
        assertEquals(activity.getString(title), text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.tv_button_first).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }
}
