/*
 * Collects name, email, phone and password, checks them for blanks in that order, and hands only
 * the country code and the number to VerificationActivity, with request code 1. The typed values
 * wait in fields until the result comes back. onActivityResult then calls signUp(), which sends
 * the country code joined to the number along with the other fields. The answer is handled as in
 * LoginActivity: the first returned user is stored and the dashboard replaces this screen, and a
 * refusal shows the message from LoginActivity.serverMessage.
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

/**
 * Verifies the phone number through VerificationActivity ("add" mode) before it signs the student
 * up, then stores the new user and opens the dashboard.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText etName, etEmail, etPhone, etPassword;
    CountryCodePicker countryPicker;
    Button btnSignUp;
    ImageView ivBack;
    KProgressHUD progressHUD;
    AppManager appManager;
    /**
     * Filled when the sign-up button passes validation, and read by signUp() only after
     * verification has answered.
     */
    String nameTxt, emailTxt, phoneTxt, passwordTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        appManager = new AppManager(this);
        progressHUD = KProgressHUD.create(this);

        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        countryPicker = findViewById(R.id.countryPicker);
        btnSignUp = findViewById(R.id.btnSignUp);
        ivBack = findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameTxt = etName.getText().toString().trim();
                emailTxt = etEmail.getText().toString().trim();
                phoneTxt = etPhone.getText().toString().trim();
                passwordTxt = etPassword.getText().toString().trim();
                if (nameTxt.isEmpty()) {
                    etName.setError("Enter your name");
                } else if (emailTxt.isEmpty()) {
                    etEmail.setError("Enter your email");
                } else if (phoneTxt.isEmpty()) {
                    etPhone.setError("Enter your phone number");
                } else if (passwordTxt.isEmpty()) {
                    etPassword.setError("Enter a password");
                } else {
                    Intent goToVerifyActivity = new Intent(SignUpActivity.this, VerificationActivity.class);
                    // CC carries the code with its plus sign, for example "+92", and NUMBER
                    // carries the digits as typed; they travel as separate extras.
                    goToVerifyActivity.putExtra("CC", countryPicker.getSelectedCountryCodeWithPlus());
                    goToVerifyActivity.putExtra("NUMBER", phoneTxt);
                    // The value "add" selects the sign-up mode of VerificationActivity;
                    // ForgotPasswordActivity sends "forgot" instead.
                    goToVerifyActivity.putExtra("flag", "add");
                    // The request code must match the value 1 tested in onActivityResult, or a
                    // verified result would be ignored and no account created.
                    startActivityForResult(goToVerifyActivity, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VerificationActivity answers RESULT_OK only once the SMS code has matched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any other outcome, such as leaving verification with Back, sends nothing and leaves
            // the form as it was.
            progressHUD.show();
            signUp();
        }
    }

    private void signUp() {
        // The phone goes out as one string: the picker's code read again now, followed by the
        // digits, so "+92" and "3111234567" give "+923111234567".
        Config.retrofitApi.SignUp(nameTxt, emailTxt, countryPicker.getSelectedCountryCodeWithPlus() + phoneTxt, passwordTxt)
                .enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressHUD.dismiss();
                // Same branching as LoginActivity: on success a stored user and the dashboard,
                // otherwise the server's message.
                if (response.body() != null && response.isSuccessful()) {
                    Toast.makeText(SignUpActivity.this, "" + response.body().getStatus_message(), Toast.LENGTH_SHORT).show();
                    appManager.setUser(response.body().getUserData().get(0));
                    startActivity(new Intent(SignUpActivity.this, DashBoardActivity.class));
                    // Finishing keeps the sign-up form off the back stack behind the dashboard.
                    finish();
                } else {
                    Toast.makeText(SignUpActivity.this, LoginActivity.serverMessage(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Every failure is shown as a connection problem, with the throwable only logged.
                progressHUD.dismiss();
                Log.i("Checking", t.toString());
                Toast.makeText(getApplicationContext(), "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
