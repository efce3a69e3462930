// Stand-in for Firebase phone sign-in (see FirebaseAuth), which no registry here serves.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    public String getProvider() {
        return "phone";
    }
}
