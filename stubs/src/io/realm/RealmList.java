// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a model; deleteFromRealm removes deleted objects from every stored RealmList.
 */
public class RealmList<E> extends ArrayList<E> {
}
