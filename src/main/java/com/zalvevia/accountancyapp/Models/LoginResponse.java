/*
 * Answer to login, sign-up and the phone lookup: a status message plus a list of users, of which
 * callers read the first.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

public class LoginResponse {
    String status_message;
    List<User> userData;

    public String getStatus_message() {
        return status_message;
    }

    public List<User> getUserData() {
        return userData;
    }
}
