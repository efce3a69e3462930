/*
 * Runs SMS phone verification for the number built from the "CC" and "NUMBER" extras, then acts on
 * the "flag" extra once sign-in succeeds. onCreate requests a code through sendCode and starts the
 * resend countdown. sendCode installs fresh callbacks before each request, and onCodeSent stores
 * the verification id that verifyCode later pairs with the typed code. Both the typed-code path
 * and automatic verification end in signInWithPhoneAuthCredential. For "add" it returns RESULT_OK
 * to the caller, and for "forgot" it shows the stored password.
 */
package com.zalvevia.accountancyapp.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.PinEntryEditText;

import java.util.concurrent.TimeUnit;

public class VerificationActivity extends AppCompatActivity {
    Button verifyBtn, resendBtn;
    TextView secondsTv, minutesTv;
    PinEntryEditText verifyCodeTv;
    //firebase
    private FirebaseAuth firbaseauth;
    /**
     * Set only in onCodeSent. verifyCode has no other source for it, so a credential can only be
     * built after a code request has reached onCodeSent.
     */
    String phoneVerificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    TextView numberTv;
    String cc, number, phoneNumber, flag;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog dialog;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verifyBtn = findViewById(R.id.verifyBtn);
        resendBtn = findViewById(R.id.resendBtn);
        secondsTv = findViewById(R.id.secondsTv);
        minutesTv = findViewById(R.id.minutesTv);
        verifyCodeTv = findViewById(R.id.verifyCodeTv);
        numberTv = findViewById(R.id.numberTv);
        cc = getIntent().getStringExtra("CC");
        number = getIntent().getStringExtra("NUMBER");
        // cc and number are joined with no separator, so "+1" and "5550000" give "+15550000"; that
        // string is what Firebase is asked to verify.
        phoneNumber = cc + number;
        flag = getIntent().getStringExtra("flag");
        numberTv.setText("Code sent to : " + phoneNumber);
        firbaseauth = FirebaseAuth.getInstance();
        // Resend stays disabled until the countdown's onFinish turns it back on.
        resendBtn.setEnabled(false);
        resendBtn.setClickable(false);
        // The code is requested as soon as the screen opens, with the countdown started right
        // after.
        sendCode();
        setTimer();
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled again before a new timer starts, so a further countdown
                // can only begin after this one's onFinish re-enables it.
                resendBtn.setEnabled(false);
                resendBtn.setClickable(false);
                setTimer();
                sendCode();
            }
        });
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = verifyCodeTv.getText().toString().trim();
                // toString() never yields null, so only the empty check decides here. Any
                // non-empty input reaches verifyCode, not only six digits.
                if (code != null && !code.equals("")) {
                    verifyCode();
                } else {
                    Toast.makeText(VerificationActivity.this, "Enter a 6 digit valid code", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Counts down 59 seconds in one-second ticks. Each tick shows the whole seconds left by
     * integer division, so 42500 ms shows "42". onFinish re-enables resend and shows "01" and
     * "00". Every call creates a separate timer, and no reference to it is kept.
     */
    public void setTimer() {
        new CountDownTimer(59000, 1000) {
            public void onTick(long millisUntilFinished) {
                minutesTv.setText("00");
                secondsTv.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                resendBtn.setEnabled(true);
                resendBtn.setClickable(true);
                minutesTv.setText("01");
                secondsTv.setText("00");
            }
        }.start();
    }

    /**
     * Pairs the stored phoneVerificationId with the untrimmed code text into a
     * PhoneAuthCredential. It passes that credential to the same sign-in path that automatic
     * verification uses.
     */
    public void verifyCode() {
        String code = verifyCodeTv.getText().toString();
        if (code.trim().equals("")) {
            Toast.makeText(this, "Enter code sent to your number", Toast.LENGTH_SHORT).show();
        } else {
            signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(phoneVerificationId, code));
        }
    }

    /**
     * The completion listener is bound to this activity, so Firebase drops it if the activity
     * stops before sign-in finishes.
     */
    public void signInWithPhoneAuthCredential(final PhoneAuthCredential phoneAuthCredential) {
        firbaseauth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(this, new
                        OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult>
                                                           task) {
                                if (task.isSuccessful()) {
                                    task.getResult().getUser();
                                    //if got in then message otp matched successfully
                                    try {
                                        // A flag other than "add" or "forgot" leaves the activity
                                        // open with no message. A null flag throws here and lands
                                        // in the catch, which shows the exception text and
                                        // finishes.
                                        if (flag.equalsIgnoreCase("add")) {
                                            // The caller receives only RESULT_OK and the "value"
                                            // extra through its activity result. The class set on
                                            // this intent does not start anything.
                                            Intent resultback = new Intent(VerificationActivity.this, SignUpActivity.class);
                                            resultback.putExtra("value", "Ok");
                                            setResult(RESULT_OK, resultback);
                                            finish();
                                        } else if (flag.equalsIgnoreCase("forgot")) {
                                            alertDialogBuilder = new AlertDialog.Builder(VerificationActivity.this);
                                            alertDialogBuilder.setTitle("Your Password");
                                            // Reads the password from the temp user held by the
                                            // AppManager singleton. Any exception raised while
                                            // reading it is handled by the catch below.
                                            alertDialogBuilder.setMessage("Password : " + AppManager.getInstance().getTempUser().getPassword());
                                            // set positive button
                                            alertDialogBuilder.setPositiveButton(" Ok got it ", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    // The activity closes only after the user
                                                    // acknowledges the dialog.
                                                    finish();
                                                }
                                            });
                                            //creating alert dialog
                                            dialog = alertDialogBuilder.create();
                                            // showing the alert dialog
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(VerificationActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                        finish();
                                        e.printStackTrace();
                                    }

                                } //task successful ends here
                                else {
                                    // Only an invalid-code failure is reported to the user; other
                                    // sign-in failures show nothing.
                                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                        Toast.makeText(VerificationActivity.this, "Code is Invalid", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        });
    }

    /**
     * Rebuilds the callbacks, then asks Firebase to send a code to phoneNumber with a 60-second
     * timeout. Results arrive through verificationCallbacks, bound to this activity.
     */
    public void sendCode() {
        setUpVerificatonCallbacks();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                verificationCallbacks); // OnVerificationStateChangedCallbacks

    }

    private void setUpVerificatonCallbacks() {
        Log.d("MYTAG", "OUTER");
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void
                    onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // Firebase delivers a finished credential here when it verifies the number
                        // without manual entry. Sign-in then proceeds without the verify button.
                        Log.d("MYTAG", "OUTERNNER   //=" + phoneAuthCredential.getProvider() + "  //==" + phoneAuthCredential);
                        System.out.println("Code   //=" + phoneAuthCredential.getProvider() + "  //==" + phoneAuthCredential);
                        signInWithPhoneAuthCredential(phoneAuthCredential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.d("MYTAG FAILED", e.toString());
                        System.out.println("Code==FAILED");
                        // Both branches only log. The toast below is shown for every failure type.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            Log.d("TAG", "Invalid credential: " + e.getLocalizedMessage());
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            Log.d("TAG", "SMS Quota exceeded.");
                        }
                        Toast.makeText(VerificationActivity.this, "Code could not be sent: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCodeSent(String verificationId,
                                           PhoneAuthProvider.ForceResendingToken token) {
                        // verifyCode combines this id with the typed code. A resend overwrites it
                        // with the id of the newest request.
                        phoneVerificationId = verificationId;
                        resendToken = token;
                        // Toast message code sent
                        Toast.makeText(VerificationActivity.this, "Code sent to " + phoneNumber, Toast.LENGTH_LONG).show();
                    }
                };
    }
}
