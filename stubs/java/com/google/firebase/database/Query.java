/*
 * Stand-in (stubs/) for a Firebase Realtime Database query: a path, optionally ordered by value and
 * limited to the first n children. Listeners are called on the main thread. Not Google's code.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final boolean byValue;
    final int limit;

    Query(FirebaseDatabase database, List<String> path, boolean byValue, int limit) {
        this.database = database;
        this.path = path;
        this.byValue = byValue;
        this.limit = limit;
    }

    public Query orderByValue() {
        return new Query(database, path, true, limit);
    }

    public Query limitToFirst(int limit) {
        // Unlike Firebase, which throws IllegalArgumentException for a limit of zero or less, this
        // accepts any limit.
        return new Query(database, path, byValue, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JsonElement value = database.get(path);
            String key = path.isEmpty() ? null : path.get(path.size() - 1);
            listener.onDataChange(new DataSnapshot(key, value, byValue, limit));
        });
    }
}
