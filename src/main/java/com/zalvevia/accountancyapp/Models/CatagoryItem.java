/*
 * One category of the course tree; Gson fills only its subcategory list.
 */
package com.zalvevia.accountancyapp.Models;

import java.util.List;

public class CatagoryItem {
    List<SubcategoryItem> category_subcategories;

    public List<SubcategoryItem> getCategory_subcategories() {
        return category_subcategories;
    }
}
