/*
 * Realm-stored podcast episode bookmark holding string fields for its collection, title, list
 * name, description, media URL, publication date and two artwork sizes. Reads go through the
 * realmGet$ accessors, so a Realm proxy can serve them from the database, while an unmanaged
 * instance returns its own fields. No field is a primary key, so identical bookmarks can be stored
 * more than once.
 */
package com.renmeren.rosepodcasts.database.relam;

import io.realm.RealmObject;
import io.realm.com_renmeren_rosepodcasts_database_relam_BookmarkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Bookmark extends RealmObject implements com_renmeren_rosepodcasts_database_relam_BookmarkRealmProxyInterface {

    /**
     * GetPodChannel treats a collection_id containing "http" as an RSS feed URL and any other
     * value as an id sent to the server, so both forms are stored here.
     */
    public String collection_id;
    public String title;
    public String collection_dtl_id;
    /**
     * Has the same column name as BookMarkModel.bookmarkNm, which
     * RealmFieldName.BookMarkField.PLAY_LIST_NAME also names.
     */
    public String bookmarkNm;
    public String description;
    public String url;
    public String pubDate;
    public String artworkUrl100;
    public String artworkUrl600;

    /**
     * Only Realm proxies take the instanceof branch that injects the object context; plain
     * construction skips it.
     */
    public Bookmark() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Only five fields have public getters. collection_dtl_id, bookmarkNm and both artwork URLs
     * are read through realmGet$ or the public fields.
     */
    public String getCollection_id() {
        return realmGet$collection_id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getPubDate() {
        return realmGet$pubDate();
    }

    public String getUrl() {
        return realmGet$url();
    }

    @Override
    public String realmGet$artworkUrl100() {
        return artworkUrl100;
    }

    @Override
    public String realmGet$artworkUrl600() {
        return artworkUrl600;
    }

    @Override
    public String realmGet$bookmarkNm() {
        return bookmarkNm;
    }

    @Override
    public String realmGet$collection_dtl_id() {
        return collection_dtl_id;
    }

    @Override
    public String realmGet$collection_id() {
        return collection_id;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$pubDate() {
        return pubDate;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$artworkUrl100(String artworkUrl100) {
        this.artworkUrl100 = artworkUrl100;
    }

    @Override
    public void realmSet$artworkUrl600(String artworkUrl600) {
        this.artworkUrl600 = artworkUrl600;
    }

    @Override
    public void realmSet$bookmarkNm(String bookmarkNm) {
        this.bookmarkNm = bookmarkNm;
    }

    @Override
    public void realmSet$collection_dtl_id(String collection_dtl_id) {
        this.collection_dtl_id = collection_dtl_id;
    }

    @Override
    public void realmSet$collection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$pubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
