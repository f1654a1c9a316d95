/*
 * Declares paired realmGet$ and realmSet$ accessors for one bookmark's fields, each one a String:
 * name, two collection ids, title, url, description, two artwork urls and publication date.
 */
package io.realm;

public interface com_renmeren_rosepodcasts_database_relam_BookmarkRealmProxyInterface {
    public String realmGet$bookmarkNm();
    public void realmSet$bookmarkNm(String value);
    public String realmGet$collection_id();
    public void realmSet$collection_id(String value);
    public String realmGet$collection_dtl_id();
    public void realmSet$collection_dtl_id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$artworkUrl100();
    public void realmSet$artworkUrl100(String value);
    public String realmGet$artworkUrl600();
    public void realmSet$artworkUrl600(String value);
    /**
     * The publication date is held as a plain String, so this interface enforces no date type or
     * format.
     */
    public String realmGet$pubDate();
    public void realmSet$pubDate(String value);
}
