/*
 * Stand-in for Firebase Realtime Database's Query: orderByChild with an optional equalTo, read
 * once; the listener is called on the main looper.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final Object equal;
    private final boolean filtered;

    Query(FirebaseDatabase db, List<String> path, String orderBy, Object equal, boolean filtered) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.filtered = filtered;
    }

    /**
     * A second orderByChild replaces the first and drops any equalTo. Firebase throws when orderBy
     * calls are combined.
     */
    public Query orderByChild(String child) {
        return new Query(db, path, child, null, false);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, true);
    }

    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, value, true);
    }

    public Query equalTo(double value) {
        return new Query(db, path, orderBy, value, true);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (!db.canRead(path)) {
            db.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError());
                }
            });
            return;
        }
        final DataSnapshot snapshot = snapshot();
        db.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(db, path);
        Object value = db.get(path);
        // Without orderByChild, any equalTo is ignored and every child is returned. Firebase would
        // filter by priority instead.
        if (orderBy == null || !(value instanceof Map))
            return new DataSnapshot(ref, value);
        final Map<String, Object> children = (Map<String, Object>) value;
        List<String> keys = new ArrayList<>();
        for (String key : children.keySet())
            if (!filtered || same(childValue(children.get(key)), equal))
                keys.add(key);
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byValue = compareValues(childValue(children.get(a)), childValue(children.get(b)));
                return byValue != 0 ? byValue : FirebaseDatabase.KEYS.compare(a, b);
            }
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (String key : keys)
            result.put(key, children.get(key));
        return new DataSnapshot(ref, result.isEmpty() ? null : result);
    }

    private Object childValue(Object child) {
        for (String key : orderBy.split("/")) {
            if (!(child instanceof Map))
                return null;
            child = ((Map<?, ?>) child).get(key);
        }
        return child;
    }

    private static boolean same(Object value, Object wanted) {
        if (value instanceof Number && wanted instanceof Number)
            return ((Number) value).doubleValue() == ((Number) wanted).doubleValue();
        return value != null && value.equals(wanted);
    }

    /** Firebase's order: no value, false, true, numbers, strings, objects. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0)
            return byRank;
        if (a instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String)
            return ((String) a).compareTo((String) b);
        return 0;
    }
}
