// Stand-in for Firebase phone sign-in, which no registry here serves (the app's other Google
// piece, play-services-tasks, is the real package): signInWithCredential succeeds only for the
// code that PhoneAuthProvider sent under that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private String currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent;
        synchronized (PhoneAuthProvider.sent) {
            sent = PhoneAuthProvider.sent.get(credential.verificationId);
        }
        // Firebase checks the code on its servers, but this stub checks it in-process and returns
        // an already finished task.
        if (sent == null || !sent[0].equals(credential.code)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is invalid"));
        }
        currentUser = sent[1];
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
