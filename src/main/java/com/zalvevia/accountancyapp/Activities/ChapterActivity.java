/*
 * Shows the chapters of one section by walking the cached category tree with three positions taken
 * from the launching Intent: category, then subcategory, then section. The Intent also supplies
 * the heading text. The same three positions are given to the adapter, and loadData copies the
 * section's chapters into the list the adapter was built with.
 */
package com.zalvevia.accountancyapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvevia.accountancyapp.Adapters.ChapterAdapter;
import com.zalvevia.accountancyapp.Models.CatagoryItem;
import com.zalvevia.accountancyapp.Models.Chapter;
import com.zalvevia.accountancyapp.Models.SectionItem;
import com.zalvevia.accountancyapp.Models.SubcategoryItem;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends AppCompatActivity {
  TextView headingTv;
  RecyclerView postsRv;
  ImageView ivBack, ivClose, ivSearch;
  RelativeLayout rlSearch, rlHeader;
  EditText etSearch;

  ChapterAdapter chapterAdapter;

  List<Chapter> chapters;
  String headingTxt;
  /**
   * These come from the Intent extras "sectionId", "subCId" and "CId". Each one defaults to 0 when
   * its extra is absent, which selects the first entry at that level.
   */
  int sectionId, subCatId, CatId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chapter);

    headingTv = findViewById(R.id.headingTv);
    postsRv = findViewById(R.id.postsRv);
    ivBack = findViewById(R.id.ivBack);
    ivClose = findViewById(R.id.ivClose);
    rlSearch = findViewById(R.id.rlSearch);
    rlHeader = findViewById(R.id.rlHeader);
    ivSearch = findViewById(R.id.ivSearch);
    etSearch = findViewById(R.id.etSearch);

    chapters = new ArrayList<>();

    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    headingTxt = getIntent().getStringExtra("heading");
    subCatId = getIntent().getIntExtra("subCId", 0);
    CatId = getIntent().getIntExtra("CId", 0);

    sectionId = getIntent().getIntExtra("sectionId", 0);
    headingTv.setText(headingTxt);

    chapterAdapter = new ChapterAdapter(this, chapters, CatId, subCatId, sectionId);
    postsRv.setAdapter(chapterAdapter);
    loadData();
  }

  /**
   * Looks up entries by list position, not by any id field. For example, CId 1, subCId 0 and
   * sectionId 2 read category 1, then its first subcategory, then that subcategory's third
   * section, whose chapters replace the current contents of the shared list.
   */
  private void loadData() {
    CatagoryItem categoryItem = AppManager.getInstance().getCatagoryItemList().get(CatId);

    SubcategoryItem subCatItem = categoryItem.getCategory_subcategories().get(subCatId);

    SectionItem sectionItem = subCatItem.getSections().get(sectionId);

    chapters.clear();
    chapters.addAll(sectionItem.getChapters());
    chapterAdapter.notifyDataSetChanged();
  }
}
