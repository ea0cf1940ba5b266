package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication, Google's sign-in service, which no registry here serves.
 * Accounts live in this process, keyed by email as the service keys them (in lower case). Its
 * Tasks complete at once, so their listeners run on the main thread as on a phone.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** A new account is unverified and signed in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email.toLowerCase()))
            return failure("The email address is already in use by another account.");
        if (FirebaseUser.weak(password))
            return failure(FirebaseUser.WEAK_PASSWORD);
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email.toLowerCase(), password);
        accounts.put(currentUser.getEmail(), currentUser);
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email.toLowerCase());
        if (user == null)
            return failure(NO_USER);
        if (!user.password.equals(password))
            return failure("The password is invalid or the user does not have a password.");
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return accounts.containsKey(email.toLowerCase()) ? Tasks.<Void>forResult(null) : failure(NO_USER);
    }

    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";

    static <T> Task<T> failure(String message) {
        return Tasks.forException(new Exception(message));
    }
}
