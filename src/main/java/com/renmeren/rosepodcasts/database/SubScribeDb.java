/*
 * Stores subscribed podcast collections in the default Realm through one shared instance. Each
 * subscription is a SubScribeModel row keyed by collection id and stamped with an order_index from
 * the clock. getAllSubScribe lists them in order of that stamp as plain Results objects built from
 * the stored fields. Each method opens the default Realm and closes it before returning.
 */
package com.renmeren.rosepodcasts.database;

import com.renmeren.rosepodcasts.database.relam.SubScribeModel;
import com.renmeren.rosepodcasts.network.data.Results;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.IOException;

import java.util.ArrayList;

public class SubScribeDb {
    public static String SUBSCRIBE = "subscribe";

    private static volatile SubScribeDb subscribeDb;
    public static synchronized SubScribeDb getInstance() {
        if(subscribeDb == null) {
            subscribeDb = new SubScribeDb();
        }
        return subscribeDb;
    }

    public boolean addItem(Results data) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The millisecond clock cast to int keeps only its low 32 bits, so the ordering stamp
            // can be negative and wraps rather than always growing.
            int current_index = (int) System.currentTimeMillis();
            realm.beginTransaction();
            // The collection id becomes the primary key of the new row; the method returns true
            // whether or not the write succeeded.
            SubScribeModel subScribeModel = realm.createObject(SubScribeModel.class, data.getCollectionId());
            subScribeModel.realmSet$order_index(current_index);
            subScribeModel.realmSet$artistName(data.getArtistName());
            subScribeModel.realmSet$collectionName(data.getCollectionName());
            subScribeModel.realmSet$artworkUrl100(data.getArtworkUrl100());
            subScribeModel.realmSet$artworkUrl600(data.getArtworkUrl600());
            subScribeModel.realmSet$collection_url(data.getCollectionViewUrl()); //link to home url
            subScribeModel.realmSet$feedUrl(data.getFeedUrl());
            subScribeModel.realmSet$subscribe(true);

            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return true;
    }
    /**
     * Returns the first subscription with this collection id, or null when there is none.
     */
    public SubScribeModel checkItem(String collectId) {
        Realm realm = Realm.getDefaultInstance();
        SubScribeModel data = null;
        try {
            data = realm.where(SubScribeModel.class).equalTo("collectionId",collectId).findFirst();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        if(data == null)
            return null;
        else
            return data;

    }
    /**
     * Deletes the subscription with this collection id; an unknown id commits an empty
     * transaction.
     */
    public void remove(String collectId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            SubScribeModel book = realm.where(SubScribeModel.class).equalTo("collectionId", collectId).findFirst();
            realm.beginTransaction();
            if(book != null) {
                book.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * Builds new Results objects while the Realm is open, so the returned list holds plain values
     * that stay valid after close; order is ascending order_index, and an empty store gives an
     * empty list.
     */
    public ArrayList<Results> getAllSubScribe() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<Results> allSub = new ArrayList<>();
        try {
            RealmResults<SubScribeModel> data = realm.where(SubScribeModel.class).findAll();
            RealmResults<SubScribeModel> sortData = data.sort("order_index", Sort.ASCENDING);
            for(SubScribeModel temp : sortData) {
                Results result = new Results();
                result.setArtistName(temp.realmGet$artistName());
                result.setArtworkUrl100(temp.realmGet$artworkUrl100());
                result.setArtworkUrl600(temp.realmGet$artworkUrl600());
                result.setCollectionViewUrl(temp.realmGet$collection_url());
                result.setCollectionId(temp.realmGet$collectionId());
                result.setFeedUrl(temp.realmGet$feedUrl());
                result.setCollectionName(temp.realmGet$collectionName());
                allSub.add(result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return allSub;
    }
    public boolean update(String rssFeedUrl) {
        Realm.getDefaultInstance().close();
        checkItem(rssFeedUrl);
        return false;
    }

}
