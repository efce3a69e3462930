/*
 * Lists the sections of one subcategory, chosen by the category and subcategory positions in the
 * intent, under a heading that also comes from the intent. loadData copies that subcategory's
 * sections from the tree cached in the AppManager singleton into sectionItemList, the same list
 * SectionAdapter was built on, and then notifies the adapter.
 */
package com.zalvevia.accountancyapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevia.accountancyapp.Adapters.SectionAdapter;
import com.zalvevia.accountancyapp.Models.SectionItem;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class SectionsActivity extends AppCompatActivity {
    ImageView ivBack;
    TextView headingTv;
    RecyclerView sectionsRv;
    SectionAdapter sectionAdapter;
    List<SectionItem> sectionItemList;
    String headingTxt;
    /**
     * Positions in the cached lists, each defaulting to 0 when its extra is missing; both are
     * passed on to SectionAdapter along with the list.
     */
    int subCatId,CatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections);
        ivBack=findViewById(R.id.ivBack);
        sectionsRv=findViewById(R.id.sectionsRv);
        headingTv=findViewById(R.id.headingTv);
        headingTxt=getIntent().getStringExtra("heading");
        subCatId=getIntent().getIntExtra("subCId",0);
        CatId=getIntent().getIntExtra("CId",0);
        headingTv.setText(headingTxt);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sectionItemList=new ArrayList<>();

        sectionAdapter=new SectionAdapter(SectionsActivity.this,sectionItemList,CatId,subCatId);
        sectionsRv.setAdapter(sectionAdapter);

        loadData();

    }
    public void loadData() {
        sectionItemList.clear();
        // No null or size check is made, so the cache must already hold category CatId with
        // subcategory subCatId; otherwise one of these calls throws. Clearing first stops a repeat
        // call from duplicating sections.
        sectionItemList.addAll(AppManager.getInstance().getCatagoryItemList().get(CatId)
                .getCategory_subcategories().get(subCatId).getSections());

        sectionAdapter.notifyDataSetChanged();
    }
}
