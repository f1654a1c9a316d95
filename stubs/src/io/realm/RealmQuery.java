// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on one model class, all of which must hold. A field name may be a link path such as
 * "bookmarkArray.collection_dtl_id": it matches when any entry of that RealmList matches.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    /**
     * Matching objects, in the order they were stored.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.STORE) {
            for (RealmObject object : Realm.objectsOf(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    results.add(clazz.cast(object));
                }
            }
        }
        return results;
    }

    /**
     * The first matching stored object, or null.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Holds when some value on the path equals value (or, for notEqualTo, when none does).
     */
    private RealmQuery<E> condition(String fieldName, Object value, boolean equal) {
        // Bad field names throw only when an object is tested; Realm rejects them at once.
        conditions.add(object -> values(object, fieldName).contains(value) == equal);
        return this;
    }

    private static List<Object> values(Object object, String path) {
        List<Object> values = new ArrayList<>();
        int dot = path.indexOf('.');
        if (dot < 0) {
            values.add(Realm.fieldValue(object, path));
        } else {
            for (Object entry : (RealmList<?>) Realm.fieldValue(object, path.substring(0, dot))) {
                values.addAll(values(entry, path.substring(dot + 1)));
            }
        }
        return values;
    }
}
