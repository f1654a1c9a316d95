// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm.internal;

/**
 * What the models test for in their constructors; nothing here implements it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
