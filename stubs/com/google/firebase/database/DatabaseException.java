package com.google.firebase.database;

/** Stand-in for the database's refusal of a bad path (see FirebaseDatabase). */
public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
