// Stand-in for Firebase phone sign-in (see FirebaseAuth), which no registry here serves.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
