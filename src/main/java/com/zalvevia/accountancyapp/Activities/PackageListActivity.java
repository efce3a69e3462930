/*
 * Shows the bundled privacy page and a list of subscription packages, loaded by two chained
 * Retrofit calls that share one progress HUD. onCreate binds PackagesAdapter to pacakgeItemList,
 * which the adapter is given by reference, so the network callback only refills that list and
 * notifies. The logged-in user's token, read through this activity's own AppManager, is sent with
 * both requests. The buyings result goes to the AppManager singleton before the package request
 * starts.
 */
package com.zalvevia.accountancyapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Adapters.PackagesAdapter;
import com.zalvevia.accountancyapp.Models.BuyingResponse;
import com.zalvevia.accountancyapp.Models.PacakgeItem;
import com.zalvevia.accountancyapp.Models.PacakgesResponse;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings: the subscription packages, the user's own switched on, and the bundled privacy.html
 * asset in a WebView.
 */
public class PackageListActivity extends AppCompatActivity {

    /**
     * Built with this activity as context; it supplies the user's token, while purchased-package
     * data is written to the shared singleton instead.
     */
    AppManager appManager;
    ImageView ivBack;
    private RecyclerView packagesRv;
    private PackagesAdapter packagesAdapter;
    private List<PacakgeItem> pacakgeItemList;
    WebView privacyWeb;
    KProgressHUD progressHUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        appManager=new AppManager(this);
        // Created before the adapter and never replaced, because the adapter holds this same
        // instance and GetPackages changes it in place.
        pacakgeItemList=new ArrayList<>();

        ivBack=findViewById(R.id.ivBack);
        privacyWeb=findViewById(R.id.privacyWeb);
        packagesRv=findViewById(R.id.packagesRv);
        progressHUD=KProgressHUD.create(this);
        packagesAdapter=new PackagesAdapter(pacakgeItemList,this);
        packagesRv.setAdapter(packagesAdapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        LoadPrivacyPage();
        GetPackages();
    }

    private void LoadPrivacyPage(){
        // JavaScript is switched on before the load so scripts inside the local asset can run.
        privacyWeb.getSettings().setJavaScriptEnabled(true);
        privacyWeb.loadUrl("file:///android_asset/privacy.html");

    }

    /**
     * PackagesAdapter reads the user's subscriptions while binding, so the buyings are fetched
     * before the packages.
     */
    private void GetPackages(){
        progressHUD.show();
        // Final so both nested callbacks can reuse the same token for the second request.
        final String token=appManager.getUser().getToken();
        Config.retrofitApi.getBuyings(token).enqueue(new Callback<BuyingResponse>() {
            @Override
            public void onResponse(Call<BuyingResponse> call, Response<BuyingResponse> response) {
                if (response.body()!=null && response.isSuccessful()){
                    // Saved before the package request is enqueued, so it is in place by the time
                    // notifyDataSetChanged makes the adapter bind rows.
                    AppManager.getInstance().setUserPricingData(response.body().getData());
                    Config.retrofitApi.getAllPacakges(token).enqueue(new Callback<PacakgesResponse>() {
                        @Override
                        public void onResponse(Call<PacakgesResponse> call, Response<PacakgesResponse> response) {
                            // Each load ends with exactly one dismiss: here, in
                            // onConnectionFailure for either request, or in the outer else branch.
                            progressHUD.dismiss();
                            if (response.body()!=null && response.isSuccessful()){
                                // Clearing first keeps a repeat load from duplicating rows; the
                                // server's list replaces the old one wholesale.
                                pacakgeItemList.clear();
                                pacakgeItemList.addAll(response.body().getData());
                                packagesAdapter.notifyDataSetChanged();
                            }else {
                                Toast.makeText(PackageListActivity.this, "Could Not get packages ", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PacakgesResponse> call, Throwable t) {
                            onConnectionFailure(t);
                        }
                    });
                }else {
                    progressHUD.dismiss();
                    Toast.makeText(PackageListActivity.this, "Could Not get pricing data ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BuyingResponse> call, Throwable t) {
                onConnectionFailure(t);
            }
        });
    }

    /**
     * Both requests' onFailure handlers use this, so either network error stops the spinner and
     * shows one generic toast, with the throwable text only in the log.
     */
    private void onConnectionFailure(Throwable t){
        progressHUD.dismiss();
        Log.i("Checking",t.toString());
        Toast.makeText(getApplicationContext(), "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();
    }
}
