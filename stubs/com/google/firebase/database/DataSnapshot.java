// Replacement for the Firebase Realtime Database's snapshot (com.google.firebase.database.DataSnapshot): an
// unchanging view of a node of the FirebaseDatabase replacement's tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.split(new ArrayList<>(), path);
        return new DataSnapshot(keys.get(keys.size() - 1), FirebaseDatabase.at(value, keys));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** A String, Boolean, Long, Double, or a Map of these. */
    public Object getValue() {
        // Every node comes back as a Map here, with list indices as string keys; the real snapshot
        // can give a List for array-like data.
        return plain(value);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) child.getKey(), plain(child.getValue()));
        }
        return copy;
    }
}
