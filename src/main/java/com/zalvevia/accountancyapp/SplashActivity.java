/*
 * Launch screen that logs the app's signing key hashes and checks the storage and network-state
 * permissions on Android 6.0 and later. After a three-second delay it opens the dashboard when a
 * user is saved, or login otherwise. Below Android 6.0 the runtime check is skipped and the
 * delayed navigation is scheduled at once. A refused permission request shows a message and
 * finishes the activity.
 */
package com.zalvevia.accountancyapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Activities.DashBoardActivity;
import com.zalvevia.accountancyapp.Activities.LoginActivity;
import com.zalvevia.accountancyapp.Models.BuyingResponse;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
  AppManager appManager;

  KProgressHUD progressHUD;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    appManager = new AppManager(this);

    progressHUD = KProgressHUD.create(this);

    genrateKeyHash();

    // Runtime permissions start at API 23 (M); earlier versions grant them at install time, so
    // navigation is scheduled directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      permissionsGranted();
    } else {
      checkForPermissions();
    }
  }

  /**
   * Asks for all three permissions in one request when any of them is missing. The answer arrives
   * in onRequestPermissionsResult with code 1122, which must match the code checked there.
   */
  @RequiresApi(api = Build.VERSION_CODES.M) private void checkForPermissions() {
    if (ActivityCompat.checkSelfPermission(SplashActivity.this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(SplashActivity.this,
        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(SplashActivity.this,
        Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
      permissionsGranted();
    } else {
      requestPermissions(new String[] {
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.ACCESS_NETWORK_STATE
          }, 1122);
    }
  }

  /**
   * The 3000 ms delay keeps the splash layout on screen. Both branches pass flag "splash" and
   * finish this activity so back does not return to it.
   */
  public void permissionsGranted() {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (appManager.getUser() == null) {
          Intent i = new Intent(SplashActivity.this, LoginActivity.class);
          i.putExtra("flag", "splash");
          startActivity(i);
          finish();
        } else {
          Intent i = new Intent(SplashActivity.this, DashBoardActivity.class);
          i.putExtra("flag", "splash");
          startActivity(i);

          finish();
        }
      }
    }, 3000);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An interrupted permission request delivers an empty result array
    if (requestCode == 1122 && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      // Reached only for code 1122 when the first result, the one for WRITE_EXTERNAL_STORAGE in
      // the request's order, is granted. Any other code or a denial takes the toast-and-finish
      // branch.
      permissionsGranted();

    } else {
      Toast.makeText(SplashActivity.this, "Permissions Required to run this App",
          Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  /**
   * Fetches the user's purchases with the token. A 2xx reply with a body stores the pricing data
   * on the AppManager singleton and opens the dashboard, any other reply opens login, and a
   * failure only finishes this activity.
   */
  private void GetUserBuyings(String token) {

    Config.retrofitApi.getBuyings(token).enqueue(new Callback<BuyingResponse>() {
      @Override
      public void onResponse(Call<BuyingResponse> call, Response<BuyingResponse> response) {
        progressHUD.dismiss();
        if (response.body() != null
            && response.isSuccessful()) {
          Toast.makeText(SplashActivity.this, "" + response.body().getStatus_message(),
              Toast.LENGTH_SHORT).show();

          AppManager.getInstance().setUserPricingData(response.body().getData());

          startActivity(new Intent(SplashActivity.this, DashBoardActivity.class));
          finish();
        } else {
          startActivity(new Intent(SplashActivity.this, LoginActivity.class));
          finish();
          Toast.makeText(SplashActivity.this, "Could Not Connect to data ", Toast.LENGTH_SHORT)
              .show();
        }
      }

      @Override public void onFailure(Call<BuyingResponse> call, Throwable t) {
        progressHUD.dismiss();
        Log.i("Checking", t.toString());
        Toast.makeText(getApplicationContext(), "Internet Connection Problem ..",
            Toast.LENGTH_SHORT).show();
        finish();
      }
    });
  }

  /**
   * Hashes each signing certificate with SHA-1 (the "SHA" algorithm name) and writes the Base64
   * text to logcat and standard output. A missing package or algorithm only shows the exception
   * message in a toast.
   */
  public void genrateKeyHash() {
    try {
      PackageInfo info =
          getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      // GET_SIGNATURES fills info.signatures with one entry per signing certificate. A fresh
      // digest is made for each entry so the certificates' bytes are never hashed together.
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        // digest() resets the digest, so compute the hash once
        String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Log.v("KeyHash: ", keyHash);
        System.out.println("KeyHash:" + keyHash);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
    } catch (NoSuchAlgorithmException e) {
      Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
}
