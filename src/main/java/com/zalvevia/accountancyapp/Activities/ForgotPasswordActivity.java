/*
 * Collects a phone number through a country-code picker, asks the server whether it matches an
 * account, and on a match opens VerificationActivity for the forgot-password flow. The send-code
 * click builds phoneNumber from the picker's plus-prefixed code and the trimmed digits, checks the
 * length, shows the HUD and calls verifyPhone, which reads that shared field when it enqueues the
 * request. A matching response stores the first returned user as the temporary user in
 * AppManager's singleton before the next screen starts.
 */
package com.zalvevia.accountancyapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Models.LoginResponse;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    CountryCodePicker countryPicker;
    Button btnSendCode;
    ImageView ivBack;
    KProgressHUD progressHUD;
    EditText etPhoneNumber;
    /**
     * The click handler writes phoneNumber and verifyPhone reads it, so it must be assigned before
     * each request is enqueued.
     */
    String phoneTxt,CCTxt,phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        countryPicker=findViewById(R.id.countryPicker);

        btnSendCode=findViewById(R.id.btnSendCode);
        ivBack=findViewById(R.id.ivBack);
        progressHUD=KProgressHUD.create(this);
        etPhoneNumber=findViewById(R.id.etPhoneNumber);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed part is length-checked and the country code is added afterwards;
                // for example "+1" and "5551234567" give phoneNumber "+15551234567".
                phoneTxt=etPhoneNumber.getText().toString().trim();
                CCTxt=countryPicker.getSelectedCountryCodeWithPlus();
                phoneNumber=CCTxt+phoneTxt;

                // Both bounds are 10, so only an entry of exactly ten characters after trimming
                // sends a request; nine or eleven characters go to the error branch.
                if (phoneTxt.length()>=10 && phoneTxt.length()<=10){
                    // Every callback branch in verifyPhone dismisses this HUD.
                    progressHUD.show();
                    verifyPhone();

                }else{
                    etPhoneNumber.setError("Invalid Phone Number");
                    etPhoneNumber.setFocusable(true);
                }

            }
        });
    }

    private void verifyPhone(){
        Config.retrofitApi.verifyPhone(phoneNumber).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A parsed body and a successful HTTP status are both required; an error status or
                // an empty body is reported as no match.
                if (response.body()!=null && response.isSuccessful()){
                    progressHUD.dismiss();
                    Toast.makeText(ForgotPasswordActivity.this, ""+response.body().getStatus_message(), Toast.LENGTH_SHORT).show();
                    // Only element 0 of the user data is kept, so a successful response must carry
                    // at least one user or get(0) throws.
                    AppManager.getInstance().setTempUser(response.body().getUserData().get(0));
                    Intent goToVerifyActivity=new Intent(ForgotPasswordActivity.this,VerificationActivity.class);
                    // The extras re-read the picker and the text field at response time instead of
                    // reusing phoneNumber; "forgot" is sent under the key "flag".
                    goToVerifyActivity.putExtra("CC",countryPicker.getSelectedCountryCodeWithPlus());
                    goToVerifyActivity.putExtra("NUMBER",etPhoneNumber.getText().toString().trim());
                    goToVerifyActivity.putExtra("flag","forgot");
                    startActivity(goToVerifyActivity);


                }else {
                    progressHUD.dismiss();
                    Toast.makeText(ForgotPasswordActivity.this, "No match for this phone number ", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network or conversion failures dismiss the HUD, log the throwable under the
                // "Checking" tag, and show its text and then a generic connection message as two
                // short toasts.
                progressHUD.dismiss();
                Log.i("Checking",""+t.toString());
                Toast.makeText(ForgotPasswordActivity.this, ""+t.toString(), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
