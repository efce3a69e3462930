/*
 * Shows the subcategories of one category in a RecyclerView, one row per item with its name. A tap
 * on a row starts SectionsActivity with the row's name as heading, the category index given to the
 * constructor, and the row's position as the subcategory index. The list is kept by reference, not
 * copied, so changes to it appear only after the adapter is notified.
 */
package com.zalvevia.accountancyapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevia.accountancyapp.Activities.SectionsActivity;
import com.zalvevia.accountancyapp.Models.SubcategoryItem;
import com.zalvevia.accountancyapp.R;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {
    Context context;
    List<SubcategoryItem> subcategoryItemList;
    /**
     * Index of the parent category, passed on unchanged in every row's intent.
     */
    int catId;

    public SubCategoryAdapter(Context cn, List<SubcategoryItem> subcategoryItems, int catId) {
        context = cn;
        subcategoryItemList = subcategoryItems;
        this.catId = catId;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.subcategory_list_item, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, final int position) {
        holder.name.setText(subcategoryItemList.get(position).getSubcategory_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CId and subCId are positions in the cached tree, as SectionsActivity reads them.
                Intent in = new Intent(context, SectionsActivity.class);
                in.putExtra("heading", subcategoryItemList.get(position).getSubcategory_name());
                in.putExtra("CId", catId);
                // This is the position captured when the row was bound, so it indexes
                // subcategoryItemList as the list stood at that moment.
                in.putExtra("subCId", position);
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subcategoryItemList.size();
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        SubCategoryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.subcategory_name);
        }
    }
}
