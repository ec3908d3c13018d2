// Part of the in-memory Realm replacement (see Realm.java): the change listeners of one RealmResults
// or RealmObject. After each commit it runs on the looper of the thread that registered them (the
// main looper when that thread has none), reads the owner's state again and calls the listeners
// when the state differs; an async load calls them once loaded, whatever the state.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

final class Notifier implements Runnable {

    private static final Set<Notifier> watching = ConcurrentHashMap.newKeySet();

    private final Object owner;
    private final Supplier<Object> state;
    private final Handler handler;
    private final List<RealmChangeListener<Object>> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean posted = new AtomicBoolean();
    private volatile boolean loading;
    private Object last;

    Notifier(Object owner, Supplier<Object> state) {
        this.owner = owner;
        this.state = state;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    static void commitDone() {
        for (Notifier notifier : watching) notifier.post();
    }

    /** Reads the state on the looper, then calls the listeners whatever it is. */
    void load() {
        loading = true;
        post();
    }

    @SuppressWarnings("unchecked")
    void add(RealmChangeListener<?> listener) {
        listeners.add((RealmChangeListener<Object>) listener);
        if (watching.add(this) && !loading) last = state.get();
    }

    void remove(RealmChangeListener<?> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) watching.remove(this);
    }

    void removeAll() {
        listeners.clear();
        watching.remove(this);
    }

    private void post() {
        if (!posted.compareAndSet(false, true)) return;
        if (handler == null) run();
        else handler.post(this);
    }

    @Override
    public void run() {
        posted.set(false);
        Object now = state.get();
        if (!loading && (Objects.equals(now, last) || !watching.contains(this))) return;
        loading = false;
        last = now;
        for (RealmChangeListener<Object> listener : listeners) listener.onChange(owner);
    }
}
