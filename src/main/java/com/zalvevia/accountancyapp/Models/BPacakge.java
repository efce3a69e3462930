/*
 * Gson target holding only the id of a subscribed package.
 */
package com.zalvevia.accountancyapp.Models;

/**
 * A package that the user has subscribed to.
 */
public class BPacakge {
    String packageId;

    public String getPackageId() {
        return packageId;
    }
}
