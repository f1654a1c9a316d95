// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
