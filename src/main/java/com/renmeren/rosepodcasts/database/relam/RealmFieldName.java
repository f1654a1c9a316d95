/*
 * String names of Realm model fields, grouped by model for use in queries; each value must match
 * the declared field name exactly.
 */
package com.renmeren.rosepodcasts.database.relam;

public class RealmFieldName {
    public class BaseField {
        public static final String PRIKEY = "playlist_prikey";
        public static final String ORDER_INDEX = "order_index";
    }

    public class SubScribeField extends BaseField {
        public static final String NAME = "artist_nm";
        public static final String COLLECTION_ID = "collectionId";
        public static final String ARTWORK_URL_100 = "artworkUrl100";
        public static final String ARTWORK_URL_600 = "artworkUrl600";
        public static final String FEED_URL = "feedUrl";
    }

    public class BookMarkField extends BaseField {
        /**
         * COLLECTION_ID here is "collection_id" as in Bookmark, while SubScribeField uses
         * "collectionId" as in SubScribeModel.
         */
        public static final String COLLECTION_ID = "collection_id";
        public static final String BOOK_MARK_ARR = "bookmarkArray";
        /**
         * Redeclares the inherited BaseField.ORDER_INDEX with the same value.
         */
        public static final String ORDER_INDEX = "order_index";
        public static final String URL = "url";
        public static final String PLAY_LIST_NAME = "bookmarkNm";
        public static final String COLLECTION_DTL_ID = "collection_dtl_id";
    }
}
