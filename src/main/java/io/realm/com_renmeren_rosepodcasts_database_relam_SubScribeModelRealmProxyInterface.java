/*
 * Declares realmGet$ and realmSet$ accessor pairs for a subscribed collection record: its names,
 * id, and artwork, feed and collection urls as Strings, plus a boolean subscribe flag and an
 * integer order index.
 */
package io.realm;

public interface com_renmeren_rosepodcasts_database_relam_SubScribeModelRealmProxyInterface {
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$collectionId();
    public void realmSet$collectionId(String value);
    public String realmGet$artworkUrl100();
    public void realmSet$artworkUrl100(String value);
    public String realmGet$artworkUrl600();
    public void realmSet$artworkUrl600(String value);
    public String realmGet$feedUrl();
    public void realmSet$feedUrl(String value);
    public String realmGet$collection_url();
    public void realmSet$collection_url(String value);
    /**
     * The subscribe flag is a primitive boolean, so unlike the String fields it can never be null.
     */
    public boolean realmGet$subscribe();
    public void realmSet$subscribe(boolean value);
    public String realmGet$artistName();
    public void realmSet$artistName(String value);
    public int realmGet$order_index();
    public void realmSet$order_index(int value);
}
