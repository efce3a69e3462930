// Stand-in for Firebase phone sign-in (see FirebaseAuth), which no registry here serves.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
