/*
 * Main screen after sign-in. It starts one request for all course data using the saved user's
 * token and caches the returned category list on the AppManager singleton. Six tiles and the
 * matching drawer entries open the category screens, and the drawer header shows the saved user's
 * name and email. The drawer also offers settings, a home entry that rebuilds the screen, and
 * logout. The request is asynchronous, so a tile can be tapped before the cache is filled; the
 * category screens shown here then display an empty list.
 */
package com.zalvevia.accountancyapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Models.MainResponse;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashBoardActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
  RoundKornerRelativeLayout tallyRl;
  RoundKornerRelativeLayout ciaRl;
  RoundKornerRelativeLayout cmaRl;
  RoundKornerRelativeLayout cpaRl;
  RoundKornerRelativeLayout sapRl;
  RoundKornerRelativeLayout excelRl;

  TextView userName, userEmail;
  /**
   * This instance, built from this activity, supplies the saved user, while the fetched categories
   * are stored through AppManager.getInstance() instead.
   */
  AppManager appManager;

  /**
   * Shown just before the request starts and dismissed in both callbacks, so it stays up until the
   * server answers or the call fails.
   */
  KProgressHUD progressHUD;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dash_board);

    appManager = new AppManager(this);

    progressHUD = KProgressHUD.create(this);
    tallyRl = findViewById(R.id.tallyRl);
    ciaRl = findViewById(R.id.ciaRl);
    cmaRl = findViewById(R.id.cmaRl);
    cpaRl = findViewById(R.id.cpaRl);
    sapRl = findViewById(R.id.sapRl);
    excelRl = findViewById(R.id.excelRl);
    progressHUD.show();
    // getUser() is dereferenced here for its token, and again below for the name and email, so a
    // saved user must exist when this screen opens.
    getAllData(appManager.getUser().getToken());
    tallyRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DashBoardActivity.this, TallyActivity.class));
      }
    });
    ciaRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DashBoardActivity.this, CIAActivity.class));
      }
    });
    cmaRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DashBoardActivity.this, CMAActivity.class));
      }
    });
    cpaRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DashBoardActivity.this, CPAActivity.class));
      }
    });
    sapRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DashBoardActivity.this, SAPActivity.class));
      }
    });
    excelRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DashBoardActivity.this, ExcelActivity.class));
      }
    });

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // The toggle ties the toolbar's menu icon to the drawer, and syncState sets the icon to match
    // the drawer's current open or closed state.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = findViewById(R.id.nav_view);
    // Header 0 is the first header view of the navigation drawer, and it holds the name and email
    // text views.
    View header_view = navigationView.getHeaderView(0);

    userName = header_view.findViewById(R.id.tvUserName);
    userEmail = header_view.findViewById(R.id.tvEmail);

    userName.setText(appManager.getUser().getName());
    userEmail.setText(appManager.getUser().getEmail());

    navigationView.setNavigationItemSelectedListener(this);
  }

  /**
   * Back first closes an open drawer and only leaves the activity when the drawer is already
   * closed.
   */
  @Override public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.dash_board, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      // The action bar's settings item opens the same package list screen as the drawer's settings
      // entry.
      startActivity(new Intent(this, PackageListActivity.class));
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @SuppressWarnings("StatementWithEmptyBody") @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    if (id == R.id.nav_cia) {
      startActivity(new Intent(this, CIAActivity.class));
    } else if (id == R.id.nav_cma) {
      startActivity(new Intent(this, CMAActivity.class));
    } else if (id == R.id.nav_cpa) {
      startActivity(new Intent(this, CPAActivity.class));
    } else if (id == R.id.nav_sap) {
      startActivity(new Intent(this, SAPActivity.class));
    } else if (id == R.id.nav_excel) {
      startActivity(new Intent(this, ExcelActivity.class));
    } else if (id == R.id.nav_tally) {
      startActivity(new Intent(this, TallyActivity.class));
    } else if (id == R.id.nav_home) {
      // Home rebuilds this activity, which runs onCreate again and so shows the progress HUD and
      // refetches all data.
      recreate();
    }

    else if (id == R.id.nav_setting) {

      startActivity(new Intent(this, PackageListActivity.class));
    } else if (id == R.id.nav_logout) {
      // Logout clears the saved user that SplashActivity checks, signs out of Facebook login and
      // Firebase Auth, and then opens login. Finishing this screen afterwards keeps back from
      // returning to it.
      appManager.setUser(null);

      if (LoginManager.getInstance() != null) {
        LoginManager.getInstance().logOut();
      }

      if (FirebaseAuth.getInstance() != null) {
        FirebaseAuth.getInstance().signOut();
      }

      startActivity(new Intent(this, LoginActivity.class));
      finish();
    }

    // Every item reaches this line, logout included, so the drawer closes whatever was chosen.
    // Returning true marks the item as handled.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Sends the token through the shared Retrofit API and handles the reply on the callback. The HUD
   * is dismissed first on both paths.
   */
  private void getAllData(String token) {

    Config.retrofitApi.getAllData(token).enqueue(new Callback<MainResponse>() {
      @Override
      public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
        progressHUD.dismiss();
        // A reply counts as good only with a 2xx status and a parsed body. The server's status
        // message is then toasted, and its category list replaces the cached one that the category
        // screens index by position.
        if (response.body() != null
            && response.isSuccessful()) {
          Toast.makeText(DashBoardActivity.this, "" + response.body().getStatus_message(),
              Toast.LENGTH_SHORT).show();

          AppManager.getInstance()
              .setCatagoryItemList(response.body().getAllData().getCatagoryItemList());
        } else {
          // Any other HTTP reply leaves the previously cached categories as they were.
          Toast.makeText(DashBoardActivity.this, "Could Not Connect to data ", Toast.LENGTH_SHORT)
              .show();
        }
      }

      // Network or parsing failures toast both the exception text and a generic connection
      // message, and nothing is cached.
      @Override public void onFailure(Call<MainResponse> call, Throwable t) {
        progressHUD.dismiss();
        Log.i("Checking", t.toString());

        Toast.makeText(DashBoardActivity.this,""+t.toString(),Toast.LENGTH_SHORT).show();
        Toast.makeText(getApplicationContext(), "Internet Connection Problem ..",
            Toast.LENGTH_SHORT).show();
      }
    });
  }
}
