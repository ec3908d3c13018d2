// Replacement for the Firebase Realtime Database's query (com.google.firebase.database.Query): children of a
// location ordered by one of their descendants, kept from a start value or equal to a value, read from the
// FirebaseDatabase replacement's in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderBy;
    private final Object startAt;
    private final Object endAt;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, null, null);
    }

    private Query(FirebaseDatabase database, List<String> path, List<String> orderBy, Object startAt, Object endAt) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.startAt = startAt;
        this.endAt = endAt;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, FirebaseDatabase.split(new ArrayList<>(), path), startAt, endAt);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderBy, value, endAt);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, value);
    }

    /** Everything is already held in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees in the tree under root: the node, or its matching children in order. */
    @SuppressWarnings("unchecked")
    Object read(Object root) {
        Object node = FirebaseDatabase.at(root, path);
        if (orderBy == null || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        children.removeIf(child -> {
            Object value = FirebaseDatabase.at(child.getValue(), orderBy);
            return (startAt != null && FirebaseDatabase.compare(value, startAt) < 0)
                    || (endAt != null && FirebaseDatabase.compare(value, endAt) > 0);
        });
        children.sort((a, b) -> FirebaseDatabase.compare(FirebaseDatabase.at(a.getValue(), orderBy), FirebaseDatabase.at(b.getValue(), orderBy)));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return result.isEmpty() ? null : result;
    }
}
