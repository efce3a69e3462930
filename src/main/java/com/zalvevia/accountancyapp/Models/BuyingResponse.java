/*
 * Gson target for a purchase answer: a status code, a message and the user's pricing data under
 * the key data.
 */
package com.zalvevia.accountancyapp.Models;

public class BuyingResponse {
    int status_code;
    String status_message;
    UserPricingData data;

    public int getStatus_code() {
        return status_code;
    }

    public String getStatus_message() {
        return status_message;
    }

    public UserPricingData getData() {
        return data;
    }
}
