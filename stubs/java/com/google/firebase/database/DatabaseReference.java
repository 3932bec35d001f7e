/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static int pushCounter;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, false);
    }

    public DatabaseReference child(String childPath) {
        List<String> full = new ArrayList<>(path);
        for (String key : childPath.split("/"))
            if (!key.isEmpty())
                full.add(key);
        return new DatabaseReference(db, full);
    }

    /** A new child with a key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.set(path, FirebaseDatabase.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet())
            child(e.getKey()).setValue(e.getValue());
        return Tasks.forResult(null);
    }

    /**
     * Keys here have 12 characters: eight for the time and four for a per-millisecond counter.
     * Firebase's keys have 20, and their last twelve are random.
     */
    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--)
            key.append(PUSH_CHARS.charAt((int) ((now >> (6 * i)) & 63)));
        for (int i = 3; i >= 0; i--)
            key.append(PUSH_CHARS.charAt((pushCounter >> (6 * i)) & 63));
        return key.toString();
    }
}
