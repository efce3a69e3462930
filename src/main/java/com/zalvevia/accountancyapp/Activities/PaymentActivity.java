/*
 * Lets a user ask to buy a section by email instead of paying in the app. onCreate reads the
 * section id, name and price from the launching intent; the card button opens a dialog asking for
 * a contact email, and confirming it calls sendMail. sendMail builds a plain-text record of the
 * logged-in user and the chosen section and posts it through the API's sendMail endpoint with a
 * progress HUD. The email field is shared state: the dialog sets it just before sendMail reads it.
 */
package com.zalvevia.accountancyapp.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Models.BuyingResponse;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity {

    AppManager appManager;
    Button btnCraditCard;
    Toolbar toolbar;
    KProgressHUD progressHUD;
    /**
     * All four are strings pasted into the message as they are; a missing intent extra or email
     * shows up as the text "null", since Java string concatenation turns null into that word.
     */
    String sectionId,email,sectionName,sectionPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        appManager=new AppManager(this);
        progressHUD=KProgressHUD.create(this);

        btnCraditCard=findViewById(R.id.btnCraditCard);
        toolbar=findViewById(R.id.toolbar);

        sectionId=getIntent().getStringExtra("sectionId");
        sectionName=getIntent().getStringExtra("sectionName");
        sectionPrice=getIntent().getStringExtra("sectionPrice");

        btnCraditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForMail(PaymentActivity.this);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void showDialogForMail(Context mContext){
        // The parent is null because the dialog attaches the view itself through setView.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.user_input_dialog_box, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
        alertDialogBuilderUserInput.setView(mView);

        final EditText userInputDialogEditText = mView.findViewById(R.id.userInputDialog);
        // Not cancelable, so the dialog closes only through one of its two buttons, not by the
        // back key or a tap outside.
        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("Send Request", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                // email has to be set here, before sendMail runs, because sendMail reads the field
                // when it builds the body; the text is taken as typed, without trimming.
                email=userInputDialogEditText.getText().toString();
                sendMail();
                dialogBox.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });

        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

    public void sendMail(){

        progressHUD.show();
        // The body holds the user's name, id and registered email from AppManager, the newly
        // entered email, then the section id, name and price, one field per line.
        String content=
                "STUDENT RECORD :\nSTUDENT NAME = "+appManager.getUser().getName()+
                "\n STUDENT ID = "+appManager.getUser().getId()+
                "\n STUDENT REGISTERED EMAIL = "+appManager.getUser().getEmail()+
                "\n STUDENT NEW EMAIL ="+email+
                "\n SECTION TO BUY :\n SECTION ID = "+sectionId+
                 "\n  SECTION NAME = "+sectionName+"\n SECTION PRICE = "+sectionPrice;

        // Recipient and subject are fixed; only the body changes from one request to the next.
        Config.retrofitApi.sendMail("requests@company.example","Request to Buy SECTION ",content)
                .enqueue(new Callback<BuyingResponse>() {
            @Override
            public void onResponse(Call<BuyingResponse> call, Response<BuyingResponse> response) {
                progressHUD.dismiss();
                // Success needs a body, a successful HTTP status and a status_code of 200 inside
                // the body; an HTTP success with any other status_code is reported as a failed
                // request.
                if (response.body()!=null && response.isSuccessful() && response.body().getStatus_code()==200){
                    Toast.makeText(PaymentActivity.this, "Request sent .."+"", Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(PaymentActivity.this, "Can't send buying request now , Please Try again ..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BuyingResponse> call, Throwable t) {
                // Transport failures show the raw throwable text and then a generic connection
                // message.
                progressHUD.dismiss();
                Log.i("Checking",""+t.toString());
                Toast.makeText(PaymentActivity.this, ""+t.toString(), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "Internet Connection Problem ..", Toast.LENGTH_SHORT).show();

            }
        });


    }
}
