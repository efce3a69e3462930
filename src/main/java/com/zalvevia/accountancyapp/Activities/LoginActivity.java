/*
 * Reads email and password from the form, checks that neither is blank, and sends them to the
 * backend through Config.retrofitApi. The progress HUD is shown before the request and dismissed
 * first in both callbacks, which run on the main thread because RetrofitClient posts them there.
 * On success the first returned user goes to AppManager and the dashboard replaces this screen. On
 * a refusal the server's own message is shown through serverMessage, which SignUpActivity also
 * uses. The sign-up and forgot-password links only start their screens and leave this one open
 * beneath them.
 */
package com.zalvevia.accountancyapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Models.LoginResponse;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a student in by email and password, stores the returned user and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    EditText etEmail, etPassword;
    Button btnLogin;
    TextView tvSignUp, tvForgotPassword;
    KProgressHUD progressHUD;
    AppManager appManager;
    /**
     * Set by the login click handler and read later by login(), which sends these values rather
     * than reading the views again.
     */
    String emailTxt, passwordTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appManager = new AppManager(this);
        progressHUD = KProgressHUD.create(this);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvSignUp = findViewById(R.id.tvSignUp);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty. The password is trimmed
                // too, so leading or trailing spaces are never sent.
                emailTxt = etEmail.getText().toString().trim();
                passwordTxt = etPassword.getText().toString().trim();
                // Checks stop at the first blank field, so one click flags at most one error: with
                // both fields empty, only the email is marked.
                if (emailTxt.isEmpty()) {
                    etEmail.setError("Enter your email");
                } else if (passwordTxt.isEmpty()) {
                    etPassword.setError("Enter your password");
                } else {
                    // The HUD goes up before the call is queued and stays up until one of the two
                    // callbacks dismisses it.
                    progressHUD.show();
                    login();
                }
            }
        });
    }

    private void login() {
        Config.retrofitApi.Login(emailTxt, passwordTxt).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressHUD.dismiss();
                // Both tests are needed: a 2xx status can still arrive without a parsed body, and
                // that case falls to the else branch, where serverMessage returns its fixed text.
                if (response.body() != null && response.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, "" + response.body().getStatus_message(), Toast.LENGTH_SHORT).show();
                    // The first entry of userData is taken as the logged-in user.
                    appManager.setUser(response.body().getUserData().get(0));
                    startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                    // finish() removes login from the back stack, so Back on the dashboard does
                    // not return here.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, serverMessage(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Retrofit reports both transport errors and unreadable answers here, yet each is
                // shown as a connection problem; the detail goes only to the log.
                progressHUD.dismiss();
                Log.i("Checking", t.toString());
                Toast.makeText(getApplicationContext(), "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A refusal comes with a non-2xx status, so its status_message is in the error body.
     */
    static String serverMessage(Response<?> response) {
        try {
            // Any exception while reading or parsing falls back to the fixed message below, for
            // example a successful response whose errorBody() is null, or an error body that is
            // not JSON.
            return Config.gson.fromJson(response.errorBody().charStream(), LoginResponse.class).getStatus_message();
        } catch (Exception e) {
            return "Could not connect to the server, please try again";
        }
    }
}
