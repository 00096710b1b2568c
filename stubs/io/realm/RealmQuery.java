// In-memory stand-in for Realm (see README): a filter over one model class's rows. Results are
// copies bound to their rows, in insertion order unless sorted.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object[]> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(String fieldName, Object[] anyOf) {
        fields.add(RealmCopier.field(clazz, fieldName));
        values.add(anyOf);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, new Object[]{value});
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return condition(fieldName, values.clone());
    }

    private boolean matches(Object row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = RealmCopier.get(fields.get(i), row);
            boolean any = false;
            for (Object wanted : values.get(i)) {
                any |= RealmCopier.same(actual, wanted);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike Realm, which throws IllegalStateException when a query runs on a closed Realm or on a
     * thread other than the one that opened it, this stub checks neither and only holds the
     * store's lock while it scans.
     */
    private List<E> rows() {
        synchronized (realm.store) {
            List<E> rows = new ArrayList<>();
            for (Object row : realm.store.table(clazz)) {
                if (matches(row)) {
                    rows.add(realm.managed(clazz.cast(row)));
                }
            }
            return rows;
        }
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows());
    }

    public RealmResults<E> findAllSorted(String fieldName, final Sort sortOrder) {
        final Field field = RealmCopier.field(clazz, fieldName);
        List<E> rows = rows();
        Collections.sort(rows, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Comparable x = (Comparable) RealmCopier.get(field, a);
                Comparable y = (Comparable) RealmCopier.get(field, b);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -c : c;
            }
        });
        return new RealmResults<>(rows);
    }
}
