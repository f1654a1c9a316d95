// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm;

import java.util.ArrayList;

/**
 * The objects a query found, as a list taken when findAll ran.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }

    /**
     * A sorted copy by the named field; null values come first in ascending order.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        int sign = sortOrder == Sort.ASCENDING ? 1 : -1;
        // A snapshot, unlike Realm's live, auto-updating results.
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        sorted.sort((a, b) -> sign * compare(Realm.fieldValue(a, fieldName), Realm.fieldValue(b, fieldName)));
        return sorted;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}
