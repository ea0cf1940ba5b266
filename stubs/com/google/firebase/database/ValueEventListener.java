package com.google.firebase.database;

import android.support.annotation.NonNull;

/** Stand-in for the Realtime Database's listener for the data at a location (see FirebaseDatabase). */
public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot dataSnapshot);

    void onCancelled(@NonNull DatabaseError databaseError);
}
