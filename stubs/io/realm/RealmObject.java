// Part of the in-memory Realm replacement (see Realm.java): the base of the stored model classes.
// Its own fields are transient, so the store and copies leave them out.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Created by the store; false for objects built with new and for copyFromRealm copies. */
    transient boolean managed;
    private transient Notifier notifier;

    public final void deleteFromRealm() {
        Realm.delete(this);
    }

    /** Unmanaged objects are valid; a managed one is valid while the store holds it. */
    public final boolean isValid() {
        return !managed || Realm.isStored(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        notifier().add(listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        notifier().remove(listener);
    }

    public final void removeAllChangeListeners() {
        notifier().removeAll();
    }

    synchronized Notifier notifier() {
        if (notifier == null) notifier = new Notifier(this, () -> Realm.state(this));
        return notifier;
    }
}
