// Stand-in for io.realm.RealmChangeListener: called on the registering thread's looper (the main
// looper when that thread has none) once async results have loaded and after each commit that
// changed what the listener watches.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
