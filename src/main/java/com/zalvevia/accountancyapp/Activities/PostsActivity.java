/*
 * Lists the posts of one chapter, chosen by four list positions passed in the intent, and filters
 * them live as the user types in a search bar that takes the header's place. loadData follows
 * those positions through the category tree cached in the AppManager singleton and copies the
 * chapter's posts into postList, which PostsAdapter is given by reference. The search and close
 * icons only switch which bar is visible; the filtering itself is done by the adapter's Filter.
 */
package com.zalvevia.accountancyapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvevia.accountancyapp.Adapters.PostsAdapter;
import com.zalvevia.accountancyapp.Models.POST;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;

import java.util.ArrayList;

public class PostsActivity extends AppCompatActivity {

    TextView headingTv;
    RecyclerView postsRv;
    ImageView ivBack,ivClose,ivSearch;
    String headingTxt ;
    ArrayList<POST> postList;
    PostsAdapter postsAdapter;
    /**
     * List positions rather than server ids; each one indexes one level of the cached tree, and
     * each defaults to 0 when its extra is missing.
     */
    int subCatId, CatId,sectionId,chapterId;
    RelativeLayout rlSearch,rlHeader;
    ArrayList<POST> matchingList;
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        headingTv = findViewById(R.id.headingTv);
        postsRv = findViewById(R.id.postsRv);
        ivBack=findViewById(R.id.ivBack);
        ivClose=findViewById(R.id.ivClose);
        rlSearch=findViewById(R.id.rlSearch);
        rlHeader=findViewById(R.id.rlHeader);
        ivSearch=findViewById(R.id.ivSearch);
        etSearch=findViewById(R.id.etSearch);

        matchingList=new ArrayList<>();
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlHeader.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the search bar; the text in etSearch and the filter it last
                // applied both stay in place.
                rlHeader.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headingTxt = getIntent().getStringExtra("heading");
        subCatId = getIntent().getIntExtra("subCId",0);
        CatId = getIntent().getIntExtra("CId",0);
        sectionId=getIntent().getIntExtra("sectionId",0);
        chapterId=getIntent().getIntExtra("chapterId",0);
        headingTv.setText(headingTxt);

        postList = new ArrayList<>();
        // The adapter receives the category, subcategory and section positions, but not chapterId.
        postsAdapter = new PostsAdapter(this,postList,CatId,subCatId,sectionId);
        postsRv.setAdapter(postsAdapter);


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText  = String.valueOf(s);
                // The filter runs again on every change with the field's full text, so clearing
                // the field passes an empty string.
                postsAdapter.getFilter().filter(searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadData();




    }
    private void loadData(){

        // Every level must exist: a null cache or an index past the end of any list makes one of
        // these calls throw, so the cache must be filled before this screen opens.
        postList.clear();
        postList.addAll(AppManager.getInstance()
                .getCatagoryItemList().get(CatId)
                .getCategory_subcategories().get(subCatId)
                .getSections().get(sectionId)
                .getChapters().get(chapterId)
                .getPostList());

        // The adapter holds postList itself, so notifying after the in-place refill is enough for
        // it to redraw.
        postsAdapter.notifyDataSetChanged();
    }
}
