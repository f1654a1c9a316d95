/*
 * Stores playlists and bookmarked podcast episodes in the default Realm, reached through one
 * shared instance. Playlists are BookMarkModel rows identified by name, each holding a list of
 * Bookmark rows. The playlist named "favorite" serves as the favorites list, so favorite checks
 * query Bookmark rows by that name plus the episode's collection ids. Methods open the default
 * Realm, do a query or write transaction, and close it before returning.
 */
package com.renmeren.rosepodcasts.database;

import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.utils.LogUtil;

import io.realm.Realm;
import io.realm.Sort;
import io.realm.internal.IOException;

import java.util.List;

public class BookMarkDb {
    private String TAG = BookMarkDb.class.getSimpleName();
    public static String BOOKMARK_FAVORITE = "favorite";

    private static volatile BookMarkDb bookmarksDb;
    /**
     * Lazily creates the single instance; synchronized on the class so concurrent first calls
     * still get one object.
     */
    public static synchronized BookMarkDb getInstance() {
        if(bookmarksDb == null) {
            bookmarksDb = new BookMarkDb();
        }
        return bookmarksDb;
    }

    /**
     * Returns playlists sorted ascending by order_index, detached with copyFromRealm so the list
     * stays readable after the Realm closes; with includeFavorite false the "favorite" list is
     * left out, and null comes back only when the caught exception occurs.
     */
    public List<BookMarkModel> getPlayListDb(boolean includeFavorite){
        Realm realm = Realm.getDefaultInstance();
        List<BookMarkModel> bookList ;
        try {
            if(includeFavorite == true){
                bookList = realm.copyFromRealm(realm.where(BookMarkModel.class).findAll().sort("order_index", Sort.ASCENDING));
            }else{
                bookList = realm.copyFromRealm(realm.where(BookMarkModel.class).notEqualTo("bookmarkNm",BOOKMARK_FAVORITE).findAll().sort("order_index", Sort.ASCENDING));
            }
            return bookList;
        } catch (io.realm.internal.IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return null;
    }

    /**
     * Toggles an episode's favorite state and returns the new state: true after a successful add,
     * false after removal. A failed add also returns false, for example when no playlist named
     * "favorite" exists, because addBookMark rejects a null list. A missing or blank collection
     * detail id returns false with no change.
     */
    public boolean setFavorite(RssFeedData rssFeedData) {
        if(rssFeedData.getCollectionDtlID() == null)return false;
        if(rssFeedData.getCollectionDtlID().trim().length() == 0)return  false;

        Realm realm2 = Realm.getDefaultInstance();
        Bookmark favorite = null;
        try{
            favorite = realm2.where(Bookmark.class)
                    .equalTo("collection_dtl_id", rssFeedData.getCollectionDtlID())
                    .equalTo("collection_id", rssFeedData.getCollectID())
                    .equalTo("bookmarkNm", BOOKMARK_FAVORITE).findFirst();
        }catch (IOException e){
            e.printStackTrace();
        }
        if(favorite == null){
            //add
            Realm realm = Realm.getDefaultInstance();

            // The favorite list is a managed object from this Realm, so that Realm is closed only
            // after addBookMark has used it.
            BookMarkModel favoriteList = realm.where(BookMarkModel.class).equalTo("bookmarkNm", BOOKMARK_FAVORITE).findFirst();
            boolean result = BookMarkDb.getInstance().addBookMark(favoriteList, rssFeedData);
            realm.close();
            realm2.close();
            if(result == false ){
                return false;
            }
            return true;
        }else{
            //delete
            realm2.beginTransaction();
            favorite.deleteFromRealm();
            realm2.commitTransaction();
            realm2.close();
            return false;
        }
    }

    /**
     * Returns false when either argument is null or when the named playlist already holds an entry
     * with the same collection id and detail id, found by a link query through bookmarkArray;
     * otherwise inserts and returns true.
     */
    public boolean addBookMark(BookMarkModel playListmodel, RssFeedData rssFeeddata){
        if(playListmodel == null || rssFeeddata == null) return false;

        Realm realm = Realm.getDefaultInstance();
        //checkBookMark
        BookMarkModel bookMark = null;
        try {
            bookMark = realm.where(BookMarkModel.class)
                    .equalTo("bookmarkArray.collection_dtl_id", rssFeeddata.getCollectionDtlID())
                    .equalTo("bookmarkArray.collection_id", rssFeeddata.getCollectID())
                    .equalTo("bookmarkNm", playListmodel.getBookmarkNm()).findFirst();
        }catch (IOException e){
            e.printStackTrace();
        }
        if(bookMark != null) {
            realm.close();
            return false;
        } else {
            //insert
            try {
                realm.beginTransaction();
                // A new Bookmark row is created and copied field by field from the feed item;
                // getEnclosure must be non-null for the url.
                Bookmark book = realm.createObject(Bookmark.class);
                book.realmSet$bookmarkNm(playListmodel.getBookmarkNm());
                book.realmSet$collection_id(rssFeeddata.getCollectID());
                book.realmSet$collection_dtl_id(rssFeeddata.getCollectionDtlID());
                book.realmSet$title(rssFeeddata.getTitle());
                book.realmSet$description(rssFeeddata.getDescription());
                book.realmSet$pubDate(rssFeeddata.getPubDate());

                book.realmSet$url(rssFeeddata.getEnclosure().getUrl());

                // The playlist is fetched again by name in this Realm and the new row appended to
                // its list; if no playlist has that name, the Bookmark row is still committed,
                // unattached to any list.
                BookMarkModel playList = realm.where(BookMarkModel.class).equalTo("bookmarkNm", playListmodel.getBookmarkNm()).findFirst();
                if (playList != null) {
                    playList.getBookmarkArray().add(book);
                }
                realm.commitTransaction();
            } catch (io.realm.internal.IOException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
            return true;
        }
    }

    /**
     * Creates an empty playlist with the given name and returns true, or returns false when the
     * name is already taken.
     */
    public boolean addPlayList(String name) {
        //checkPlayList
        boolean prevSame = checkPlayList(name);
        if(prevSame == false) {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                // Casting the millisecond clock to int keeps only its low 32 bits, so 4294967301
                // ms becomes 5; the key can be negative, and two playlists made in the same
                // millisecond get the same key.
                int current_index = (int) System.currentTimeMillis();
                BookMarkModel book = realm.createObject(BookMarkModel.class, current_index);
                book.realmSet$bookmarkNm(name);
                realm.commitTransaction();
            } catch (io.realm.internal.IOException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
            return  true;
        }
        return false;
    }

    /**
     * Renames the playlist whose order_index matches the argument's and returns true; returns
     * false with no change when some playlist already has that name, including when the name is
     * unchanged.
     */
    public boolean modifyPlayList(BookMarkModel bookMarkModel){
        //checkPlayList
        boolean prevSame = checkPlayList(bookMarkModel.getBookmarkNm());
        if(prevSame == false) {
            Realm realm = Realm.getDefaultInstance();
            try {
                BookMarkModel book = realm.where(BookMarkModel.class).equalTo("order_index", bookMarkModel.getOrder_index()).findFirst();

                realm.beginTransaction();
                book.realmSet$bookmarkNm(bookMarkModel.getBookmarkNm());
                realm.commitTransaction();
            } catch (io.realm.internal.IOException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
            return  true;
        }
        return false;
    }

    /**
     * Deletes the first playlist with the argument's name; a missing one still commits an empty
     * transaction.
     */
    public void deletePlayList(BookMarkModel bookMarkModel){
        Realm realm = Realm.getDefaultInstance();
        try {
            BookMarkModel book = realm.where(BookMarkModel.class).equalTo("bookmarkNm", bookMarkModel.getBookmarkNm()).findFirst();

            realm.beginTransaction();
            if(book != null) {
                book.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (io.realm.internal.IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * The stored row is found by list name, url and collection detail id, so a detached copy can
     * be passed in; nothing is deleted when no row matches.
     */
    public void deleteBookMark(Bookmark book){
        Realm realm = Realm.getDefaultInstance();
        try {
            Bookmark stored = realm.where(Bookmark.class)
                    .equalTo("bookmarkNm", book.realmGet$bookmarkNm())
                    .equalTo("url", book.getUrl())
                    .equalTo("collection_dtl_id", book.realmGet$collection_dtl_id()).findFirst();

            realm.beginTransaction();
            if(stored != null) {
                stored.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (io.realm.internal.IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * Returns whether a playlist with this exact name exists; only the null check runs after the
     * Realm closes, so the found object is never read.
     */
    private boolean checkPlayList(String bookMarkNm){
        Realm realm = Realm.getDefaultInstance();
        BookMarkModel playList = null;
        try {
            playList = realm
                    .where(BookMarkModel.class)
                    .equalTo("bookmarkNm", bookMarkNm)
                    .findFirst();
        } catch (io.realm.internal.IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        if(playList != null){
            return true;
        }
        return false;
    }

    /**
     * Copies both artwork urls from the argument onto the stored Bookmark with the same detail id,
     * collection id and list name; returns false for a null argument or when no such row exists.
     */
    public boolean setBookmarkArtUrl(Bookmark bookmark) {
        if(bookmark == null)return false;
        Realm realm = Realm.getDefaultInstance();
        LogUtil.logD(TAG, "isFavorite ");
        Bookmark stored = null;
        try{
            stored = realm.where(Bookmark.class)
                    .equalTo("collection_dtl_id", bookmark.realmGet$collection_dtl_id())
                    .equalTo("collection_id", bookmark.getCollection_id())
                    .equalTo("bookmarkNm", bookmark.realmGet$bookmarkNm()).findFirst();

            if(stored != null) {
                realm.beginTransaction();
                stored.realmSet$artworkUrl600(bookmark.realmGet$artworkUrl600());
                stored.realmSet$artworkUrl100(bookmark.realmGet$artworkUrl100());
                realm.commitTransaction();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        realm.close();
        if(stored == null)return false;
        return true;
    }
    /**
     * Returns whether the episode's collection id and detail id appear in the "favorite" list,
     * using the same match as setFavorite.
     */
    public boolean isFavorite(RssFeedData rssFeedData) {
        if(rssFeedData == null)return false;
        Realm realm = Realm.getDefaultInstance();
        LogUtil.logD(TAG, "isFavorite ");
        Bookmark favorite = null;
        try{
            favorite = realm.where(Bookmark.class)
                    .equalTo("collection_dtl_id", rssFeedData.getCollectionDtlID())
                    .equalTo("collection_id", rssFeedData.getCollectID())
                    .equalTo("bookmarkNm", BookMarkDb.BOOKMARK_FAVORITE).findFirst();
        }catch (IOException e){
            e.printStackTrace();
        }
        realm.close();
        if(favorite == null)return false;
        return true;
    }
}
