// Stand-in for Firebase phone sign-in (see FirebaseAuth), which no registry here serves.
package com.google.firebase.auth;

/**
 * Firebase's real AuthResult is an interface, not a class.
 */
public class AuthResult {
    private final String phoneNumber;

    AuthResult(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The signed-in user, known here by the phone number that was verified. */
    public String getUser() {
        return phoneNumber;
    }
}
