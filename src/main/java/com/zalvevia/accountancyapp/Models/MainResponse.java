/*
 * Top-level answer that wraps a status message and the whole data tree under allData.
 */
package com.zalvevia.accountancyapp.Models;

public class MainResponse {
    String status_message;
    DataResponse allData;

    public String getStatus_message() {
        return status_message;
    }

    public DataResponse getAllData() {
        return allData;
    }
}
