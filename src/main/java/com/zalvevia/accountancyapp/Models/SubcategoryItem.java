/*
 * A subcategory node: the name SubCategoryAdapter shows, and the sections under it.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

public class SubcategoryItem {
    String subcategory_name;
    List<SectionItem> sections;

    public String getSubcategory_name() {
        return subcategory_name;
    }

    public List<SectionItem> getSections() {
        return sections;
    }
}
