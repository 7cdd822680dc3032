/*
 * Stand-in (stubs/) for Firebase's ValueEventListener. Not Google's code.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
