// In-memory stand-in for Realm (see README): base class of the model classes. An object handed out
// by a Realm remembers its store and the stored row it was copied from; one built by the caller
// remembers nothing (unmanaged).
package io.realm;

public abstract class RealmObject {
    transient Realm realm;
    transient Object row;

    /**
     * Removes the stored row this object was read from: by primary key if its class has one, else
     * by identity. Only inside a transaction. A row already gone is left alone.
     */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        realm.delete(this);
    }
}
