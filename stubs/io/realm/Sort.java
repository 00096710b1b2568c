// In-memory stand-in for Realm (see README): sort order for RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
