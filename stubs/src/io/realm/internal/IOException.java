// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm.internal;

/**
 * Unchecked, since the app catches it around calls that do not declare it; nothing here throws it.
 */
public class IOException extends RuntimeException {
}
