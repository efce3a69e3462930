/*
 * Holds one integer id, which stays 0 when it is never set or is absent from parsed data.
 */
package com.zalvevia.accountancyapp.Models;

public class PaymentData {
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
