/*
 * Shows the subcategories of the category at index 5 of the cached list through
 * SubCategoryAdapter, which receives 5 as its third argument. The adapter is built over
 * subcategoryItemList, and loadData refills that list in place from the AppManager singleton and
 * then notifies.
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

public class TallyActivity extends AppCompatActivity {

    ImageView ivBack;
    SubCategoryAdapter subCategoryAdapter;
    List<SubcategoryItem> subcategoryItemList;
    RecyclerView tallyRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tally);

        ivBack=findViewById(R.id.ivBack);
        tallyRv=findViewById(R.id.tallyRv);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subcategoryItemList=new ArrayList<>();

        // The constant 5 matches the index that loadData checks and reads.
        subCategoryAdapter=new SubCategoryAdapter(TallyActivity.this,subcategoryItemList,5);
        tallyRv.setAdapter(subCategoryAdapter);

        loadData();

    }
    /**
     * Public and repeatable: clearing first makes a second call replace the subcategories instead
     * of duplicating them.
     */
    public void loadData() {
        subcategoryItemList.clear();
        // With fewer than six categories in the cache (none before the dashboard fetch succeeds),
        // the list stays empty.
        if (AppManager.getInstance().getCatagoryItemList() != null && AppManager.getInstance().getCatagoryItemList().size() > 5) {
            subcategoryItemList.addAll(AppManager.getInstance().getCatagoryItemList().get(5).getCategory_subcategories());
        }

        // Runs whether or not the guard passed, so the RecyclerView always matches the list, even
        // when it is empty.
        subCategoryAdapter.notifyDataSetChanged();
    }

}
