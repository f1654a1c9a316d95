/*
 * Realm-stored podcast subscription: artist and collection names, artwork in two sizes, feed and
 * collection URLs, a sort order and a subscribe flag, keyed by collectionId. The class exposes
 * only the realmGet$ and realmSet$ accessors. A Realm proxy overrides them to read and write the
 * database on managed instances, while unmanaged instances use the public fields.
 */
package com.renmeren.rosepodcasts.database.relam;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_renmeren_rosepodcasts_database_relam_SubScribeModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SubScribeModel extends RealmObject
        implements com_renmeren_rosepodcasts_database_relam_SubScribeModelRealmProxyInterface {

    /**
     * This is the primary key, so at most one stored subscription exists per collectionId;
     * RealmFieldName.SubScribeField.COLLECTION_ID names this field.
     */
    @PrimaryKey
    public String collectionId;
    public String artistName;
    public String collectionName;
    public String artworkUrl100;
    public String artworkUrl600;
    public String feedUrl;
    /**
     * Unlike in BookMarkModel, order_index is not a key here, so several subscriptions may share
     * one value.
     */
    public int order_index;
    /**
     * Stays false on a new unmanaged instance until realmSet$subscribe sets it.
     */
    public boolean subscribe;
    public String collection_url;

    /**
     * The object context is injected only when the instance is a Realm proxy.
     */
    public SubScribeModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each realmGet$ and realmSet$ below only reads or writes its own field; the Realm proxy's
     * overrides take over on managed objects.
     */
    @Override
    public String realmGet$artistName() {
        return artistName;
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
    public String realmGet$collectionId() {
        return collectionId;
    }

    @Override
    public String realmGet$collectionName() {
        return collectionName;
    }

    @Override
    public String realmGet$collection_url() {
        return collection_url;
    }

    @Override
    public String realmGet$feedUrl() {
        return feedUrl;
    }

    @Override
    public int realmGet$order_index() {
        return order_index;
    }

    @Override
    public boolean realmGet$subscribe() {
        return subscribe;
    }

    @Override
    public void realmSet$artistName(String artistName) {
        this.artistName = artistName;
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
    public void realmSet$collectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    @Override
    public void realmSet$collectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public void realmSet$collection_url(String collection_url) {
        this.collection_url = collection_url;
    }

    @Override
    public void realmSet$feedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    @Override
    public void realmSet$order_index(int order_index) {
        this.order_index = order_index;
    }

    @Override
    public void realmSet$subscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
