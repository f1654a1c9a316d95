/*
 * Declares get and set accessors, prefixed realmGet$ and realmSet$, for a bookmark group's name,
 * its RealmList of Bookmark entries and an integer order index.
 */
package io.realm;

import com.renmeren.rosepodcasts.database.relam.Bookmark;

public interface com_renmeren_rosepodcasts_database_relam_BookMarkModelRealmProxyInterface {
    public String realmGet$bookmarkNm();
    public void realmSet$bookmarkNm(String value);
    public RealmList<Bookmark> realmGet$bookmarkArray();
    public void realmSet$bookmarkArray(RealmList<Bookmark> value);
    public int realmGet$order_index();
    public void realmSet$order_index(int value);
}
