package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Firebase Realtime Database server, which no registry here serves: one JSON tree
 * for the process. A node is a leaf value or a map of child names to nodes, in key order; a node
 * with no value or children does not exist. A write never changes a map in place but copies the
 * maps along its path, so what a listener was given stays as it was.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private Object root;
    private long lastPushTime;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** The in-process tree has no connection to restore, so this changes nothing. */
    public void goOnline() {
    }

    /** The in-process tree has no connection to drop, so this changes nothing. */
    public void goOffline() {
    }

    /** As on the server, a key may hold none of . # $ [ ]. */
    static List<String> split(String path) {
        if (path.matches(".*[.#$\\[\\]].*"))
            throw new DatabaseException("Invalid Firebase Database path: " + path);
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path)
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Push keys grow with time, so children added later sort after earlier ones. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return "-" + Long.toString(lastPushTime, 36);
    }

    /** The listener hears the data at once, on this thread, and again after each change to it. */
    void listen(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        Object data;
        synchronized (this) {
            data = query.read(root);
        }
        registration.tell(data);
    }

    /** As on the server, a listener is removed only through a query at the location it was added to. */
    void stopListening(List<String> path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener && registration.query.path.equals(path));
    }

    Task<Void> write(List<String> path, Object value) {
        List<Registration> changed = new ArrayList<>();
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            Object before = root;
            root = with(root, path, 0, toNode(value));
            for (Registration registration : registrations) {
                Object now = registration.query.read(root);
                if (!Objects.equals(registration.query.read(before), now)) {
                    changed.add(registration);
                    data.add(now);
                }
            }
        }
        for (int i = 0; i < changed.size(); i++)
            if (registrations.contains(changed.get(i)))
                changed.get(i).tell(data.get(i));
        return Tasks.forResult(null);
    }

    /** node with the value at path from depth on replaced by value; maps left empty vanish. */
    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size())
            return value;
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>(cast(node)) : new TreeMap<>();
        Object child = with(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null)
            copy.remove(path.get(depth));
        else
            copy.put(path.get(depth), child);
        return copy.isEmpty() ? null : copy;
    }

    /** A map becomes child nodes under its keys' text; any other value is a leaf as given. */
    private static Object toNode(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null)
                node.put(String.valueOf(entry.getKey()), child);
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object node) {
        return (Map<String, Object>) node;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void tell(Object data) {
            List<String> path = query.path;
            listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), data));
        }
    }
}
