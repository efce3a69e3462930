/*
 * Lists the sections of one subcategory, showing each section's name, price and lock state. A row
 * tap opens ChapterActivity only when the section's bought status is 1; otherwise it shows a
 * toast. The buy icon always opens PaymentActivity with the section's name, price and id. buyAPost
 * charges a card using the public card fields and mposition. On success it marks that section
 * bought both in this adapter's list and in the category tree cached by the AppManager singleton,
 * where catId and subCatId are used as list indices.
 */
package com.zalvevia.accountancyapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.dialogplus.DialogPlus;
import com.stripe.android.model.Card;
import com.zalvevia.accountancyapp.Activities.ChapterActivity;
import com.zalvevia.accountancyapp.Activities.PaymentActivity;
import com.zalvevia.accountancyapp.Models.PaymentResponse;
import com.zalvevia.accountancyapp.Models.SectionItem;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    Context context;
    int catId;
    int subCatId;
    List<SectionItem> sectionItemList;
    AppManager appManager;
    KProgressHUD progressHUD;
    int selectedPosition;

    Card card;
    DialogPlus dialogPlus;

    /**
     * These card details and mposition are read by buyAPost, so they must be set before it runs. A
     * null smonth or syear is sent as the text "null", and a null mposition fails with an
     * exception when it is unboxed as an index after a successful response.
     */
    public String sname, scard, scvc , semail;
    public Integer smonth, syear ,mposition;


    public SectionAdapter(Context cn, List<SectionItem> sectionItems, int catId, int subCatId) {
        context = cn;
        sectionItemList = sectionItems;
        this.catId = catId;
        appManager = new AppManager(context);
        progressHUD = KProgressHUD.create(context);
        this.subCatId = subCatId;

    }

    @Override
    public SectionAdapter.SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.section_single_row, parent, false);
        return new SectionAdapter.SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionAdapter.SectionViewHolder holder, final int position) {
        holder.name.setText(sectionItemList.get(position).getSectionName());
        // The price follows a "$" prefix, so 25 shows as "$25".
        holder.price.setText("$"+ sectionItemList.get(position).getSection_price());
        if(sectionItemList.get(position).getBought_status() == 1){
            holder.lock.setImageResource(R.drawable.ic_unlocked);
            holder.buyImg.setImageResource(R.drawable.ic_view);
        } else {
            holder.lock.setImageResource(R.drawable.ic_locked);
            holder.buyImg.setImageResource(R.drawable.ic_action_buy);

        }
        // Opens the payment screen even for a section already bought.
        holder.buyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, PaymentActivity.class);
                in.putExtra("sectionName", sectionItemList.get(position).getSectionName());
                in.putExtra("sectionPrice", sectionItemList.get(position).getSection_price());
                in.putExtra("sectionId", sectionItemList.get(position).getSectionId());
                context.startActivity(in);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;



                // Only a bought status of exactly 1 opens the chapters; every other value gets the
                // toast.
                if(sectionItemList.get(position).getBought_status() == 1){
                    Intent in = new Intent(context,ChapterActivity.class);
                    in.putExtra("heading",sectionItemList.get(position).getSectionName());
                    // The category and subcategory ids passed to the constructor are forwarded
                    // unchanged.
                    in.putExtra("CId",catId);
                    in.putExtra("subCId",subCatId);
                    in.putExtra("sectionId",position);
                    context.startActivity(in);
                } else {
                    Toast.makeText(context, "Kindly first Buy This Section", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return sectionItemList.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        ImageView buyImg;
        ImageView lock;


        SectionViewHolder(final View itemView) {
            super(itemView);
            name  = itemView.findViewById(R.id.post_title);
            price  = itemView.findViewById(R.id.post_price);
            buyImg  = itemView.findViewById(R.id.post_buy_view);
            lock  = itemView.findViewById(R.id.post_status);


        }

    }
    /**
     * Both callbacks dismiss progressHUD and dialogPlus, so dialogPlus must be assigned before
     * this call.
     */
    private void buyAPost(String secId){
        Config.retrofitApi.buyPost(appManager.getUser().getToken(),sname,semail,scard,smonth+"",syear+"",
                scvc,secId).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                progressHUD.dismiss();
                dialogPlus.dismiss();
                // Success needs both a 2xx status and a non-null parsed body; anything else gets
                // the failure toast.
                if(response.body() != null && response.isSuccessful()){
                    Toast.makeText(context, "Successfully Bought for open", Toast.LENGTH_SHORT).show();
                    sectionItemList.get(mposition).setBought_status(1);
                    // Updating the cached AppManager tree as well means later screens built from
                    // it also see the section as bought. It uses catId and subCatId as list
                    // positions, so they must be valid indices there.
                    AppManager.getInstance().getCatagoryItemList().get(catId).getCategory_subcategories().get(subCatId)
                            .getSections().get(mposition).setBought_status(1);
                    // Rebinds only the purchased row, which swaps its icons to unlocked and view.
                    notifyItemChanged(mposition);
                }else {
                    Toast.makeText(context, "Could not be able to buy", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                // Retrofit calls onFailure for network or conversion errors; HTTP error statuses
                // go to onResponse's else branch instead.
                progressHUD.dismiss();
                dialogPlus.dismiss();
                Log.i("Checking",t.toString());
                Toast.makeText(context, "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
