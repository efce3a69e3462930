/*
 * A section of a subcategory: its id, name, price, bought flag and chapters.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

/**
 * sectionId and section_price are strings, as PaymentActivity reads them back with getStringExtra.
 */
public class SectionItem {
    String sectionId;
    String sectionName;
    String section_price;
    int bought_status;
    List<Chapter> chapters;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSection_price() {
        return section_price;
    }

    public int getBought_status() {
        return bought_status;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * The only setter in this class, so bought_status is the one field code can change after Gson
     * has filled the object.
     */
    public void setBought_status(int bought_status) {
        this.bought_status = bought_status;
    }
}
