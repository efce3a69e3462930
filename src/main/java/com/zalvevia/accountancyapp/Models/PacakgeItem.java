/*
 * One package the server offers. Every field, price and validity included, is kept as a string, so
 * any arithmetic must parse it first.
 */
package com.zalvevia.accountancyapp.Models;

public class PacakgeItem {
    String packageId;
    String name;
    String packagePrice;
    String packageValidity;

    public String getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public String getPackageValidity() {
        return packageValidity;
    }
}
