/*
 * Realm-stored named bookmark list: a name, an ordered RealmList of Bookmark entries, and an
 * order_index primary key. The public getters read through the realmGet$ accessors. On a managed
 * instance, Realm's proxy subclass supplies the values from the database; on an unmanaged one,
 * they return the plain fields.
 */
package com.renmeren.rosepodcasts.database.relam;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_renmeren_rosepodcasts_database_relam_BookMarkModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class BookMarkModel extends RealmObject
        implements com_renmeren_rosepodcasts_database_relam_BookMarkModelRealmProxyInterface {

    public String bookmarkNm;
    public RealmList<Bookmark> bookmarkArray;
    /**
     * As the primary key, order_index must differ between stored lists.
     */
    @PrimaryKey
    public int order_index;

    /**
     * Only a Realm proxy passes the instanceof check and gets its object context injected; a plain
     * new BookMarkModel() skips this step.
     */
    public BookMarkModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getBookmarkNm() {
        return realmGet$bookmarkNm();
    }

    public RealmList<Bookmark> getBookmarkArray() {
        return realmGet$bookmarkArray();
    }

    public int getOrder_index() {
        return realmGet$order_index();
    }

    @Override
    public RealmList<Bookmark> realmGet$bookmarkArray() {
        return bookmarkArray;
    }

    @Override
    public String realmGet$bookmarkNm() {
        return bookmarkNm;
    }

    @Override
    public int realmGet$order_index() {
        return order_index;
    }

    @Override
    public void realmSet$bookmarkArray(RealmList<Bookmark> bookmarkArray) {
        this.bookmarkArray = bookmarkArray;
    }

    @Override
    public void realmSet$bookmarkNm(String bookmarkNm) {
        this.bookmarkNm = bookmarkNm;
    }

    @Override
    public void realmSet$order_index(int order_index) {
        this.order_index = order_index;
    }
}
