// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm;

/**
 * Base class of the models.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store and from every stored object's RealmList that holds it.
     */
    public final void deleteFromRealm() {
        // Objects not in the store are ignored here; Realm throws on unmanaged objects.
        Realm.delete(this);
    }
}
