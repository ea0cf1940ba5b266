package com.google.firebase.database;

/**
 * Stand-in for a Realtime Database read error (see FirebaseDatabase); the in-process tree never
 * refuses a read, so none is made.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
