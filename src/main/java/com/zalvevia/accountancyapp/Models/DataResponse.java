/*
 * Holds the category list parsed from the response's "categories" key. Because it is Serializable,
 * each CatagoryItem in the list must be Serializable too for Java serialization to succeed.
 */
package com.zalvevia.accountancyapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataResponse implements Serializable {
    @SerializedName("categories")
    @Expose
    List<CatagoryItem> catagoryItemList;


    public List<CatagoryItem> getCatagoryItemList() {
        return catagoryItemList;
    }

    public void setCatagoryItemList(List<CatagoryItem> catagoryItemList) {
        this.catagoryItemList = catagoryItemList;
    }
}
