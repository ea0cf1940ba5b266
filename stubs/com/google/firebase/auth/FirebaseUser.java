package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a Firebase Authentication account (see FirebaseAuth). A verification email counts
 * as delivered and followed, so the account is verified from then on.
 */
public class FirebaseUser {
    static final String WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]";
    private final String uid;
    private final String email;
    volatile String password;
    private volatile boolean verified;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    static boolean weak(String password) {
        return password.length() < 6;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return verified;
    }

    public Task<Void> sendEmailVerification() {
        // Marks the account verified at once, unlike Firebase, whose account stays unverified
        // until the emailed link is followed.
        verified = true;
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        if (weak(password))
            return FirebaseAuth.failure(WEAK_PASSWORD);
        this.password = password;
        return Tasks.forResult(null);
    }
}
