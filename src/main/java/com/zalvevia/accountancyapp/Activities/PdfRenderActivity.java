/*
 * Displays a remote PDF by loading it in a WebView through the Google Docs viewer, under a heading
 * taken from the intent. onCreate builds the viewer link once and shows a progress HUD. It then
 * either loads that link or, when DetectConnection reports no connection, hides the WebView and
 * shows errorMessage instead. The webViewClient field dismisses the HUD when a page finishes, so
 * the HUD covers the whole viewer load.
 */
package com.zalvevia.accountancyapp.Activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.DetectConnection;

public class PdfRenderActivity extends AppCompatActivity {

    WebView pdfWebView;
    TextView headingTv,errorMessage;
    ImageView ivBack;
    String headingTxt,pdfUrl;
    KProgressHUD progressHUD;
    /**
     * Prefix for the embedded Google Docs viewer. pdfUrl is appended to it URL-encoded in onCreate.
     */
    String pdfLink = "https://docs.google.com/gview?embedded=true&url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_render);

        pdfWebView = findViewById(R.id.pdfWebView);
        headingTv = findViewById(R.id.headingTv);
        ivBack = findViewById(R.id.ivBack);
        errorMessage=findViewById(R.id.errorMessage);

        progressHUD = KProgressHUD.create(this);

        headingTxt = getIntent().getStringExtra("heading");
        pdfUrl = getIntent().getStringExtra("pdfUrl");

        headingTv.setText(headingTxt);
        // Encoding stops the PDF address's own "?" and "&" from being read as parameters of the
        // viewer URL.
        pdfLink += Uri.encode(pdfUrl);

        // Shown before the connection check, so each branch must dismiss it: the offline branch at
        // once, the online branch through onPageFinished.
        progressHUD.show();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!DetectConnection.checkInternetConnection(this)){
            progressHUD.dismiss();
            errorMessage.setVisibility(View.VISIBLE);
            pdfWebView.setVisibility(View.GONE);

        }else {
            pdfWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            pdfWebView.getSettings().setJavaScriptEnabled(true);

            pdfWebView.setWebViewClient(webViewClient);

            pdfWebView.loadUrl(pdfLink);
        }




    }

    /**
     * A field initialiser, so it exists before onCreate attaches it; its methods read pdfLink at
     * call time, after the encoded address has been appended.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


        }
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Any navigation inside the viewer reloads the document link
            view.loadUrl(pdfLink);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, final String url) {

            // Runs for every finished page, including reloads made by shouldOverrideUrlLoading, so
            // dismiss may be called more than once.
            progressHUD.dismiss();

        }
    };
}
