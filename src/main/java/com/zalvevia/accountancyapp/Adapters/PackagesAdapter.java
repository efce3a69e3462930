/*
 * Shows purchasable packages with one switch per row; each switch reflects and changes the user's
 * subscription. Binding turns on only the row whose package id matches the first subscription in
 * the shared AppManager pricing data. Flipping a switch while any subscription exists is refused
 * with a message. Turning one on with no subscription calls the subscribe API, and success
 * triggers a refetch of the user's buyings that replaces the shared pricing data. The user token
 * comes from the adapter's own AppManager, while pricing data comes from AppManager.getInstance().
 */
package com.zalvevia.accountancyapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Models.BuyingResponse;
import com.zalvevia.accountancyapp.Models.LoginResponse;
import com.zalvevia.accountancyapp.Models.PacakgeItem;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.MyViewHolder> {
    private List<PacakgeItem> pacakgeList;
    Context context;
    int selectedPosition;
    /**
     * One HUD serves the whole adapter. It is shown before subscribing and dismissed in the
     * callbacks of the request chain.
     */
    KProgressHUD progressHUD;
    AppManager appManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView packageName;
        public TextView packagePrice;
        public TextView packageValidity;
        private Switch statusSwitch;

        public MyViewHolder(View view) {
            super(view);
            packageName = view.findViewById(R.id.tvPackageTitle);
            packagePrice = view.findViewById(R.id.tvPackagePrice);
            packageValidity = view.findViewById(R.id.tvPackageValidity);
            statusSwitch = view.findViewById(R.id.statusSwitch);

        }
    }

    public PackagesAdapter(List<PacakgeItem> pacakgeItems, Context context) {
        pacakgeList = pacakgeItems;
        this.context = context;
        progressHUD = KProgressHUD.create(context);
        appManager = new AppManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PacakgeItem pacakge = pacakgeList.get(position);
        holder.packageName.setText(pacakge.getName());
        // Price and validity are shown as raw values with fixed " PKR" and " Days" suffixes, so a
        // price of 500 becomes "500 PKR".
        holder.packagePrice.setText(pacakge.getPackagePrice() + " PKR");
        holder.packageValidity.setText(pacakge.getPackageValidity() + " Days");
        // A recycled row still holds the listener and state of the package it showed before.
        holder.statusSwitch.setOnCheckedChangeListener(null);
        // Resetting to off before the match check keeps a reused row from showing the previous
        // package's state. Both setChecked calls here run while no listener is attached, so
        // binding never triggers a subscribe.
        holder.statusSwitch.setChecked(false);
        if (AppManager.getInstance().getUserPricingData().getSubscriptions().size() > 0) {
            // Package ids are compared ignoring case, and only the first entry of the
            // subscriptions list is considered.
            if (pacakgeList.get(position).getPackageId().equalsIgnoreCase(AppManager.getInstance().getUserPricingData().getSubscriptions().get(0).getPackageId())) {
                holder.statusSwitch.setChecked(true);
            }
        }
        holder.statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectedPosition = position;
                // Having any subscription blocks the change on every row. The switch is set back
                // to the state the user moved it away from.
                if (AppManager.getInstance().getUserPricingData().getSubscriptions().size() > 0) {
                    if (holder.statusSwitch.isChecked()) {
                        Toast.makeText(context, "You cant active another / Wait to expire first", Toast.LENGTH_LONG).show();
                        holder.statusSwitch.setChecked(false);
                    } else {
                        Toast.makeText(context, "You cant deactivate/ Wait till expiration", Toast.LENGTH_LONG).show();
                        holder.statusSwitch.setChecked(true);
                    }
                } else if (b) {
                    progressHUD.show();
                    SubscribePackage(pacakgeList.get(position).getPackageId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pacakgeList.size();
    }

    /**
     * Sends the user's token and the package id. When the response is successful and has a body,
     * it shows the server's status message and then reloads the buyings. A null body or a failed
     * HTTP status gets a generic message instead.
     */
    private void SubscribePackage(String pacakgeId) {
        Config.retrofitApi.subscribePacakge(appManager.getUser().getToken(), pacakgeId)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            progressHUD.dismiss();
                            Toast.makeText(context, "" + response.body().getStatus_message(), Toast.LENGTH_SHORT).show();
                            // Later binds and switch checks read the refreshed shared pricing data
                            // to see the new subscription.
                            GetUserBuyings(appManager.getUser().getToken());
                        } else {
                            progressHUD.dismiss();
                            Toast.makeText(context, "Package can not be subscribed at this time ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        progressHUD.dismiss();
                        Log.i("Checking", t.toString());
                        Toast.makeText(context, "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the user's purchases and replaces the shared pricing data with the response's data.
     * On any failure the previous pricing data is left as it was.
     */
    private void GetUserBuyings(String token) {
        Config.retrofitApi.getBuyings(token)
                .enqueue(new Callback<BuyingResponse>() {
                    @Override
                    public void onResponse(Call<BuyingResponse> call, Response<BuyingResponse> response) {
                        progressHUD.dismiss();
                        if (response.body() != null && response.isSuccessful()) {
                            AppManager.getInstance().setUserPricingData(response.body().getData());
                        } else {
                            Toast.makeText(context, "Could Not get pricing data ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BuyingResponse> call, Throwable t) {
                        progressHUD.dismiss();
                        Log.i("Checking", t.toString());
                        Toast.makeText(context, "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
