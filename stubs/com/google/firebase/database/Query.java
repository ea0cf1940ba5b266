package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for a Realtime Database query (see FirebaseDatabase): the children of a location whose
 * value at a child path equals a given value.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, FirebaseDatabase.split(path), equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }

    /** The data this query gives from the tree under root; null when nothing is there or matches. */
    Object read(Object root) {
        Object node = FirebaseDatabase.valueAt(root, path);
        if (orderBy == null || equalTo == null || !(node instanceof Map))
            return node;
        TreeMap<String, Object> matches = new TreeMap<>();
        for (Map.Entry<String, Object> child : FirebaseDatabase.cast(node).entrySet())
            if (Objects.equals(FirebaseDatabase.valueAt(child.getValue(), orderBy), equalTo))
                matches.put(child.getKey(), child.getValue());
        return matches.isEmpty() ? null : matches;
    }
}
