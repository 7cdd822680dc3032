/*
 * Stand-in (stubs/) for a Firebase Realtime Database reference: a path in the tree. Not Google's
 * code.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushes;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, false, Integer.MAX_VALUE);
    }

    /** A child path, "a/b/c" or one key. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    /** A new child under a unique key; later pushes sort after earlier ones. */
    public DatabaseReference push() {
        long count;
        synchronized (DatabaseReference.class) {
            count = pushes++;
        }
        return child(encode(System.currentTimeMillis(), 8) + encode(count, 12));
    }

    public void setValue(Object value) {
        database.set(path, FirebaseDatabase.GSON.toJsonTree(value));
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, PUSH_CHARS.charAt(0));
        for (int i = length - 1; i >= 0 && value > 0; i--, value /= 64) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
        }
        return new String(chars);
    }
}
