// Replacement for the Firebase Realtime Database server and client (com.google.firebase.database): one
// in-memory JSON tree per database URL, for the life of the process. Values are stored as the real
// database keeps them (whole numbers as Long, other numbers as Double, lists as index-keyed maps, empty
// maps and nulls as absent); value listeners get the current data on the main Looper, then again after
// each write that changes what they watch. A new application (a new process, or a new Robolectric test)
// starts from an empty tree with no listeners.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static final Object NOT_DELIVERED = new Object();

    private Application application;
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(url, database);
        }
        return database;
    }

    /** The tree already lives as long as the process; there is no disk cache to turn on. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized void write(List<String> path, Object value) {
        startWithProcess();
        root = with(root, path, 0, normalize(value));
        for (Registration registration : registrations) {
            deliver(registration);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        startWithProcess();
        Registration registration = new Registration(query, listener);
        deliver(registration);
        if (!once) {
            registrations.add(registration);
        }
    }

    private void startWithProcess() {
        if (application != ActivityThread.currentApplication()) {
            application = ActivityThread.currentApplication();
            root = null;
            registrations.clear();
        }
    }

    private void deliver(Registration registration) {
        Object value = registration.query.read(root);
        if (!Objects.equals(value, registration.delivered)) {
            registration.delivered = value;
            DataSnapshot snapshot = new DataSnapshot(registration.query.getKey(), value);
            new Handler(Looper.getMainLooper()).post(() -> registration.listener.onDataChange(snapshot));
        }
    }

    /** The node at path under node, or null. */
    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static List<String> split(List<String> parent, String path) {
        List<String> keys = new ArrayList<>(parent);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** A copy of node with value put at path; the old tree is left as it was, for snapshots taken of it. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = with(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object normalize(Object value) {
        if (value instanceof Map || value instanceof List) {
            Map<String, Object> node = new TreeMap<>();
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    putIfPresent(node, String.valueOf(i), list.get(i));
                }
            } else {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putIfPresent(node, String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Float || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            boolean whole = number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE;
            return whole ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static void putIfPresent(Map<String, Object> node, String key, Object value) {
        Object normalized = normalize(value);
        if (normalized != null) {
            node.put(key, normalized);
        }
    }

    /** The database's sort order: null, false, true, numbers, strings, then objects. */
    static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0) {
            return byType;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object delivered = NOT_DELIVERED;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
