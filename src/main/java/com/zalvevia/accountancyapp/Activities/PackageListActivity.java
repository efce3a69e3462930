package com.zalvevia.accountancyapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Adapters.PackagesAdapter;
import com.zalvevia.accountancyapp.Models.PacakgeItem;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bundled privacy.html asset in a WebView.
 */
public class PackageListActivity extends AppCompatActivity {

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
        // This is a context-bound instance, not the shared AppManager.getInstance().
        appManager=new AppManager(this);
        pacakgeItemList=new ArrayList<>();

        ivBack=(ImageView)findViewById(R.id.ivBack);
        privacyWeb=(WebView)findViewById(R.id.privacyWeb);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        GetData();
    }

    /**
     * JavaScript is enabled before loadUrl so scripts in the asset run on the first load.
     */
    private void GetData(){
        privacyWeb.getSettings().setJavaScriptEnabled(true);
        privacyWeb.loadUrl("file:///android_asset/privacy.html");

    }
}
