/*
 * Wraps the list of packages under the JSON key data.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

public class PacakgesResponse {
    List<PacakgeItem> data;

    public List<PacakgeItem> getData() {
        return data;
    }
}
