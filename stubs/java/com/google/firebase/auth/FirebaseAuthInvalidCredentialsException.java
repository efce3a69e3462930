// Stand-in for Firebase phone sign-in (see FirebaseAuth), which no registry here serves.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Firebase's real class extends FirebaseAuthException and takes an error code too.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
