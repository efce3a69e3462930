/*
 * Shows a searchable list of posts. Each row shows a title, a price, a video or PDF badge, and a
 * locked or unlocked icon taken from the post's bought status. The adapter keeps two lists:
 * postList is the full source, and filteredPosts is what is shown. Binding, counting and both
 * click handlers read filteredPosts, and the filter replaces it when results are published. A tap
 * opens PdfRenderActivity for type "0" and VideoStreamActivity for any other type, passing the
 * post's title and URL as extras.
 */
package com.zalvevia.accountancyapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Activities.PdfRenderActivity;
import com.zalvevia.accountancyapp.Activities.VideoStreamActivity;
import com.zalvevia.accountancyapp.Models.POST;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;

import java.util.ArrayList;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostViewHolder> implements Filterable {
    Context context;
    AppManager appManager;
    ArrayList<POST> postList;
    ArrayList<POST> filteredPosts;
    KProgressHUD progressHUD;
    int selectedPosition;
    int cId;
    int sId;
    int subcid;


    /**
     * filteredPosts starts as the same list object as postList, so until a filter runs the rows
     * are exactly the caller's list in its order.
     */
    public PostsAdapter(Context cn, ArrayList<POST> postList, int catId, int subCatId, int sectionId) {
        context = cn;
        this.postList = postList;
        this.filteredPosts = postList;
        appManager = new AppManager(context);
        progressHUD = KProgressHUD.create(context);
        cId = catId;
        subcid = subCatId;
        sId = sectionId;


    }

    @Override
    public PostsAdapter.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_single_row, parent, false);
        return new PostsAdapter.PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostsAdapter.PostViewHolder holder, final int position) {
        // Positions index filteredPosts, so after a search position 0 is the first match, not the
        // first post overall.
        holder.name.setText(filteredPosts.get(position).getTitle());
        // The price is followed by " $", so a price of 10 shows as "10 $".
        holder.price.setText(filteredPosts.get(position).getPrice() +" $");


        // Only type "1" gets the video badge; any other value gets the PDF badge.
        if(filteredPosts.get(position).getType().equalsIgnoreCase("1")) {
            holder.type.setBackgroundResource(R.drawable.video);
        }else {
            holder.type.setBackgroundResource(R.drawable.pdf);
        }
        // A bought status of exactly 1 shows the unlocked and view icons; any other value shows
        // the lock and buy icons.
        if(filteredPosts.get(position).getBought_status() == 1){
            holder.lock_status.setImageResource(R.drawable.ic_unlocked);
            holder.buy_view.setImageResource(R.drawable.ic_view);
        } else {
            holder.lock_status.setImageResource(R.drawable.ic_locked);
            holder.buy_view.setImageResource(R.drawable.ic_action_buy);

        }
        // The click opens the content whatever the bought status. The listener keeps the bound
        // position and reads filteredPosts at click time, so it sees the list as it stands when
        // tapped.
        holder.buy_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type "0" opens the PDF viewer; every other type opens the video screen. A
                // type such as "2" therefore shows the PDF badge but opens the video screen.
                if(filteredPosts.get(position).getType().equalsIgnoreCase("0")){
                    Intent in = new Intent(context, PdfRenderActivity.class);
                    in.putExtra("heading",filteredPosts.get(position).getTitle());
                    in.putExtra("pdfUrl",filteredPosts.get(position).getURL());
                    context.startActivity(in);
                }else {
                    Intent in = new Intent(context, VideoStreamActivity.class);
                    in.putExtra("videoUrl",filteredPosts.get(position).getURL());
                    in.putExtra("videoName",filteredPosts.get(position).getTitle());
                    context.startActivity(in);
                }
            }
        });
        // A row tap opens the post as the buy/view icon above does.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(filteredPosts.get(position).getType().equalsIgnoreCase("0")){
                   Intent in = new Intent(context, PdfRenderActivity.class);
                   in.putExtra("heading",filteredPosts.get(position).getTitle());
                   in.putExtra("pdfUrl",filteredPosts.get(position).getURL());
                   context.startActivity(in);
               }else {

                   Intent in = new Intent(context, VideoStreamActivity.class);
                   in.putExtra("videoUrl", filteredPosts.get(position).getURL());
                  in.putExtra("videoName", filteredPosts.get(position).getTitle());
                   context.startActivity(in);
               }
            }
        });
    }


    @Override
    public int getItemCount() {
        return filteredPosts.size();
    }


    /**
     * Looks up each row's child views once, when the row is inflated, so binding only sets their
     * contents.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        ImageView lock_status;
        ImageView buy_view;
        RoundKornerRelativeLayout type;




        PostViewHolder(final View itemView) {
            super(itemView);
            name  = itemView.findViewById(R.id.post_title);
            price  = itemView.findViewById(R.id.post_price);
            lock_status  = itemView.findViewById(R.id.post_status);
            buy_view  = itemView.findViewById(R.id.post_buy_view);
            type = itemView.findViewById(R.id.type);






        }

    }
    /**
     * Each call builds a new Filter; its only shared state is the adapter's postList and
     * filteredPosts fields.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs off the main thread, so the result goes only into FilterResults;
                // publishResults swaps filteredPosts on the main thread. An empty query restores the
                // full list itself rather than a filtered copy.
                ArrayList<POST> results;
                if (charString.isEmpty()) {
                    results = postList;
                } else {
                    ArrayList<POST> filteredList = new ArrayList<>();
                    for (POST row : postList) {
                        // Title matching lowercases both sides, so "Tax" matches the title "tax
                        // basics". The file-name check uses the raw query, so it is
                        // case-sensitive: "Tax" does not match the file name "tax.pdf", but "tax"
                        // does.
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getFileName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast matches performFiltering, which always stores an ArrayList<POST> in
                // values.
                filteredPosts = (ArrayList<POST>) filterResults.values;
                // The row count can change with a new query, so the whole list is refreshed rather
                // than single items.
                notifyDataSetChanged();
            }
        };
    }

}
