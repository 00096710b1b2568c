// In-memory stand-in for Realm (see README): a to-many field of a model class, a plain list here;
// writes and reads copy it element by element.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
