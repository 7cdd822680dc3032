/*
 * Stand-in (stubs/) for Firebase's DatabaseError; the in-memory database never fails. Not Google's
 * code.
 */
package com.google.firebase.database;

public class DatabaseError {
}
