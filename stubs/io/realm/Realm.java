// In-memory stand-in for Realm (see README): the served library needs device native code. One store
// per configuration name, held in memory for the life of the process and guarded by its own lock.
// Writes store deep copies; reads hand out deep copies bound to their rows, so changing a returned
// object changes nothing stored until it is written back. Transactions run synchronously on the
// calling thread and roll back when their body throws.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();

    /** The rows of each model class, in insertion order. Guarded by the Store's monitor. */
    static final class Store {
        private final Map<Class<?>, List<Object>> tables = new HashMap<>();
        private Map<Class<?>, List<Object>> undo;
        private Thread writer;

        List<Object> table(Class<?> type) {
            List<Object> table = tables.get(type);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(type, table);
            }
            return table;
        }

        /** The table, for a change inside this thread's transaction; its rows are kept for rollback. */
        List<Object> tableForWrite(Class<?> type) {
            if (writer != Thread.currentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
            List<Object> table = table(type);
            if (!undo.containsKey(type)) {
                undo.put(type, new ArrayList<>(table));
            }
            return table;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /** Nothing to load: the stores live in memory. */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            Store store = STORES.get(configuration.getName());
            if (store == null) {
                store = new Store();
                STORES.put(configuration.getName(), store);
            }
            return new Realm(store);
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        synchronized (store) {
            if (store.writer != null) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            store.writer = Thread.currentThread();
            store.undo = new HashMap<>();
            boolean committed = false;
            try {
                transaction.execute(this);
                committed = true;
            } finally {
                if (!committed) {
                    store.tables.putAll(store.undo);
                }
                store.undo = null;
                store.writer = null;
            }
        }
    }

    /**
     * Stores a deep copy of object, replacing the row with the same primary key, and returns a
     * managed copy of what was stored.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Field key = RealmCopier.primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        synchronized (store) {
            List<Object> table = store.tableForWrite(object.getClass());
            E stored = RealmCopier.copy(object);
            int at = indexOf(table, key, RealmCopier.get(key, stored));
            if (at >= 0) {
                table.set(at, stored);
            } else {
                table.add(stored);
            }
            return managed(stored);
        }
    }

    /** A detached deep copy of a managed object. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        if (realmObject == null || realmObject.realm == null) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmCopier.copy(realmObject);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** The store stays for the next handle; nothing to release. */
    public void close() {
    }

    /** A copy of a stored row, bound to it. */
    <E extends RealmObject> E managed(E stored) {
        E copy = RealmCopier.copy(stored);
        copy.realm = this;
        copy.row = stored;
        return copy;
    }

    void delete(RealmObject object) {
        synchronized (store) {
            List<Object> table = store.tableForWrite(object.getClass());
            Field key = RealmCopier.primaryKey(object.getClass());
            int at = key != null ? indexOf(table, key, RealmCopier.get(key, object)) : -1;
            for (int i = 0; key == null && i < table.size(); i++) {
                if (table.get(i) == object.row) {
                    at = i;
                }
            }
            if (at >= 0) {
                table.remove(at);
            }
        }
    }

    private static int indexOf(List<Object> table, Field key, Object value) {
        for (int i = 0; i < table.size(); i++) {
            if (RealmCopier.same(RealmCopier.get(key, table.get(i)), value)) {
                return i;
            }
        }
        return -1;
    }
}
