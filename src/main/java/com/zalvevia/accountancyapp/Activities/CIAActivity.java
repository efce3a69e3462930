/*
 * Lists the subcategories of the first cached category (index 0) and closes itself when the back
 * icon is tapped. The category list is the one cached on the AppManager singleton by the
 * dashboard's data request. onCreate hands an empty list and the value 0 to the adapter, then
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

public class CIAActivity extends AppCompatActivity {

    ImageView ivBack;
    RecyclerView ciaRv;
    List<SubcategoryItem> subcategoryItemList;
    SubCategoryAdapter subCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cia);

        ivBack = findViewById(R.id.ivBack);
        ciaRv = findViewById(R.id.ciaRv);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // loadData refills this same instance in place with clear and addAll, so the reference
        // given to the adapter below is the one whose contents change.
        subcategoryItemList=new ArrayList<>();
        subCategoryAdapter=new SubCategoryAdapter(this,subcategoryItemList,0);
        ciaRv.setAdapter(subCategoryAdapter);
        loadData();
    }

    public void loadData(){
        subcategoryItemList.clear();
        // A null or empty cache, as when this screen opens before the dashboard's request has
        // answered, leaves the list empty instead of reading index 0.
        if (AppManager.getInstance().getCatagoryItemList() != null && AppManager.getInstance().getCatagoryItemList().size() > 0) {
            subcategoryItemList.addAll(AppManager.getInstance().getCatagoryItemList().get(0).getCategory_subcategories());
        }
        subCategoryAdapter.notifyDataSetChanged();
    }
}
