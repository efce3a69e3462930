/*
 * Lists the subcategories of the third cached category (index 2) and closes itself when the back
 * icon is tapped. The category list is the one cached on the AppManager singleton by the
 * dashboard's data request. onCreate hands an empty list and the value 2 to the adapter, then
 * loadData fills that list, so the activity and the adapter share one list object.
 */
package com.zalvevia.accountancyapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalvevia.accountancyapp.Adapters.SubCategoryAdapter;
import com.zalvevia.accountancyapp.Models.SubcategoryItem;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class CPAActivity extends AppCompatActivity {
    ImageView ivBack;
    RecyclerView cpaRv;
    List<SubcategoryItem> subcategoryItemList;
    SubCategoryAdapter subCategoryAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpa);

        ivBack = findViewById(R.id.ivBack);
        cpaRv = findViewById(R.id.cpaRv);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // loadData refills this same instance in place with clear and addAll, so the reference
        // given to the adapter below is the one whose contents change.
        subcategoryItemList=new ArrayList<>();
        subCategoryAdapter=new SubCategoryAdapter(this,subcategoryItemList,2);
        cpaRv.setAdapter(subCategoryAdapter);
        loadData();

    }

    public void loadData(){
        subcategoryItemList.clear();
        // Index 2 needs at least three cached categories; a cached list of size 2 fails the size >
        // 2 test, and the screen then shows an empty list instead of reading past the end.
        if (AppManager.getInstance().getCatagoryItemList() != null && AppManager.getInstance().getCatagoryItemList().size() > 2) {
            subcategoryItemList.addAll(AppManager.getInstance().getCatagoryItemList().get(2).getCategory_subcategories());
        }
        subCategoryAdapter.notifyDataSetChanged();
    }
}
