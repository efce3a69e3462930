/*
 * The user record returned by login and sign-up and passed to AppManager.setUser; it includes the
 * password and token as plain strings.
 */
package com.zalvevia.accountancyapp.Models;

public class User {
    int id;
    String name;
    String email;
    String password;
    String token;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
