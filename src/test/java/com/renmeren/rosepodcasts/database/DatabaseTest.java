/*
 * Checks the rules of the playlist store, BookMarkDb, and of the subscription store, SubScribeDb,
 * by calling them directly under Robolectric. It covers unique names, list order, renaming, entry
 * duplicates, the favorite toggle and deletion. The helpers add a list after a short wait so its
 * time-based key is new, find a list by its name, and build an RssFeedData episode whose media url
 * holds its detail id. Nothing is cleared between tests, so each test works on names and ids that
 * no other test uses.
 */
package com.renmeren.rosepodcasts.database;

import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the playlist and subscription stores. The store lives as long as the process, so
 * each test works on names of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * One store instance, shared by every test in the class.
     */
    private final BookMarkDb db = BookMarkDb.getInstance();

    @Test
    public void playListNamesAreUniqueAndFavoriteIsLeftOutOfTheUserLists() {
        // True for a new name and false for a name already stored.
        assertTrue(addPlayList("names-b"));
        assertTrue(addPlayList("names-a"));
        assertFalse(addPlayList("names-a"));
        // The favorite list is made through the store itself, so it exists for the exclusion
        // check; its result is ignored because another test may have made it already.
        db.addPlayList(BookMarkDb.BOOKMARK_FAVORITE);

        List<String> names = new ArrayList<>();
        int lastIndex = Integer.MIN_VALUE;
        // false leaves the favorite list out; order_index must rise strictly, so the lists come
        // back in creation order, names-b before names-a.
        for (BookMarkModel playList : db.getPlayListDb(false)) {
            names.add(playList.getBookmarkNm());
            assertTrue(playList.getOrder_index() > lastIndex);
            lastIndex = playList.getOrder_index();
        }
        assertFalse(names.contains(BookMarkDb.BOOKMARK_FAVORITE));
        assertTrue(names.indexOf("names-b") < names.indexOf("names-a"));

        BookMarkModel renamed = playList("names-b");
        // Renaming to a name another list holds is refused; renaming to a free name replaces the
        // old name instead of adding a list.
        renamed.realmSet$bookmarkNm("names-a");
        assertFalse(db.modifyPlayList(renamed));
        renamed.realmSet$bookmarkNm("names-c");
        assertTrue(db.modifyPlayList(renamed));
        assertNull(playList("names-b"));
        assertNotNull(playList("names-c"));
    }

    @Test
    public void addBookMarkRefusesNullsAndDuplicates() {
        addPlayList("dup");
        BookMarkModel playList = playList("dup");
        RssFeedData episode = episode("col-dup", "dtl-1");

        // A null list or a null episode gives false. The same episode twice in one list is
        // refused, while a second detail id of the same channel is added, which leaves two
        // entries.
        assertFalse(db.addBookMark(null, episode));
        assertFalse(db.addBookMark(playList, null));
        assertTrue(db.addBookMark(playList, episode));
        assertFalse(db.addBookMark(playList, episode));
        assertTrue(db.addBookMark(playList, episode("col-dup", "dtl-2")));
        assertEquals(2, playList("dup").getBookmarkArray().size());
    }

    @Test
    public void setFavoriteTogglesAndRefusesABlankDetailId() {
        db.addPlayList(BookMarkDb.BOOKMARK_FAVORITE);
        RssFeedData episode = episode("col-fav", "dtl-fav");

        // setFavorite toggles: true when it adds the episode, false when it removes it, and
        // isFavorite follows each step.
        assertTrue(db.setFavorite(episode));
        assertTrue(db.isFavorite(episode));
        assertFalse(db.setFavorite(episode));
        assertFalse(db.isFavorite(episode));

        // A detail id of one space is treated as blank, so it is neither stored nor found.
        assertFalse(db.setFavorite(episode("col-fav", " ")));
        assertFalse(db.isFavorite(episode("col-fav", " ")));
    }

    @Test
    public void deletingAPlayListOrAnEntryRemovesIt() {
        addPlayList("del-keep");
        addPlayList("del-gone");
        // The count includes the favorite list (true), so a drop of exactly one shows that only
        // the deleted list went.
        int before = db.getPlayListDb(true).size();
        db.deletePlayList(playList("del-gone"));
        assertEquals(before - 1, db.getPlayListDb(true).size());
        assertNull(playList("del-gone"));

        BookMarkModel keep = playList("del-keep");
        db.addBookMark(keep, episode("col-del", "dtl-1"));
        db.addBookMark(keep, episode("col-del", "dtl-2"));
        // The first entry is dtl-1, added first; once it is deleted, only dtl-2 is left.
        Bookmark first = playList("del-keep").getBookmarkArray().get(0);
        db.deleteBookMark(first);
        List<Bookmark> left = playList("del-keep").getBookmarkArray();
        assertEquals(1, left.size());
        assertEquals("dtl-2", left.get(0).realmGet$collection_dtl_id());
        // Artwork fetched for an entry deleted meanwhile is not stored.
        assertFalse(db.setBookmarkArtUrl(first));
    }

    @Test
    public void subscriptionsAreAddedCheckedListedAndRemoved() {
        SubScribeDb subscriptions = SubScribeDb.getInstance();
        Results channel = new Results();
        channel.setCollectionId("sub-1");
        channel.setCollectionName("Channel one");
        channel.setFeedUrl("http://127.0.0.1/feed");

        assertNull(subscriptions.checkItem("sub-1"));
        // init reads SubScribeDb, so isSubScribe changes only when init is called again after
        // addItem.
        channel.init();
        assertFalse(channel.isSubScribe());
        assertTrue(subscriptions.addItem(channel));
        assertNotNull(subscriptions.checkItem("sub-1"));
        channel.init();
        assertTrue(channel.isSubScribe());

        Results listed = null;
        // getAllSubScribe returns the stored name and feed url of each channel.
        for (Results result : subscriptions.getAllSubScribe()) {
            if ("sub-1".equals(result.getCollectionId())) {
                listed = result;
            }
        }
        assertEquals("Channel one", listed.getCollectionName());
        assertEquals("http://127.0.0.1/feed", listed.getFeedUrl());

        // remove takes the collection id, not the Results object.
        subscriptions.remove("sub-1");
        assertNull(subscriptions.checkItem("sub-1"));
    }

    /** Playlist keys are the wall clock in milliseconds, so one passes between two of them. */
    private boolean addPlayList(String name) {
        try {
            // 2 ms makes sure the millisecond clock has moved on; an interrupt fails the test.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return db.addPlayList(name);
    }

    private BookMarkModel playList(String name) {
        for (BookMarkModel playList : db.getPlayListDb(true)) {
            if (name.equals(playList.getBookmarkNm())) {
                return playList;
            }
        }
        return null;
    }

    private static RssFeedData episode(String collectId, String detailId) {
        Enclosure enclosure = new Enclosure();
        // Empty length; because the detail id is in the url path, each episode gets its own media
        // url.
        enclosure.setData("", "http://127.0.0.1/" + detailId + ".mp3");
        RssFeedData episode = new RssFeedData();
        // Only the channel id and the detail id change between the tests' episodes; the title is
        // built from the detail id.
        episode.setData("Episode " + detailId, enclosure, "Mon, 01 Jan 2024", "", collectId, detailId);
        return episode;
    }
}
