// Part of the in-memory Realm replacement (see Realm.java): the objects a RealmQuery found. Results
// with change listeners run their query again after each commit (see Notifier), so they stay up
// to date like Realm's live results.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final Notifier notifier = new Notifier(this, this::reload);
    private volatile List<E> items = Collections.emptyList();
    private volatile boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query, boolean async) {
        this.realm = realm;
        this.query = query;
        if (async) notifier.load();
        else reload();
    }

    private Object reload() {
        if (realm.isClosed()) notifier.removeAll();
        else {
            items = query.run();
            loaded = true;
        }
        return Realm.state(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Null when there is no object. */
    public E first() {
        return items.isEmpty() ? null : items.get(0);
    }

    public E last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, query.clazz, () -> List.copyOf(items));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query.sorted(fieldName, sortOrder), false);
    }

    public boolean deleteAllFromRealm() {
        for (E object : items) Realm.delete(object);
        boolean deleted = !items.isEmpty();
        items = Collections.emptyList();
        return deleted;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        notifier.add(listener);
    }

    public void removeAllChangeListeners() {
        notifier.removeAll();
    }
}
