/*
 * Robolectric tests that drive the account screens end to end against the backend that
 * Host.install() prepares before each test: log in, sign up with phone verification, the
 * verification screen's own checks, forgot password and log out. Each test types into views by id,
 * clicks, and then checks the next started intent, the latest toast or dialog, and the user kept
 * by AppManager. Answers from the server arrive through the main looper, so tests either wait
 * through Host helpers or idle the looper before they check. Verification codes are read back from
 * log lines tagged "SMS".
 */
package com.zalvevia.accountancyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.zalvevia.accountancyapp.Activities.DashBoardActivity;
import com.zalvevia.accountancyapp.Activities.ForgotPasswordActivity;
import com.zalvevia.accountancyapp.Activities.LoginActivity;
import com.zalvevia.accountancyapp.Activities.SignUpActivity;
import com.zalvevia.accountancyapp.Activities.VerificationActivity;
import com.zalvevia.accountancyapp.Models.User;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * The cast is unchecked, so the id must belong to an EditText on that screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A fresh AppManager reads what login or sign-up stored; null means no user is kept.
     */
    private static User storedUser() {
        return new AppManager(RuntimeEnvironment.getApplication()).getUser();
    }

    /** The code in the last SMS that the phone sign-in stand-in "sent". */
    private static String smsCode() {
        // Takes the newest SMS line and keeps its last six characters, so the message must end
        // with the code: a line ending in "482913" yields "482913". With no SMS logged, get(-1)
        // throws.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.length() - 6);
    }

    private static void enterCode(VerificationActivity verify, String code) {
        type(verify, R.id.verifyCodeTv, code);
        verify.findViewById(R.id.verifyBtn).performClick();
        // Idling runs whatever the click posted, so a toast or finish is visible to the checks
        // that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInStoresTheUserAndOpensTheDashboard() throws Exception {
        LoginActivity login = Host.fromSplash();
        type(login, R.id.etEmail, "sara@example.com");
        type(login, R.id.etPassword, "sara1234");
        login.findViewById(R.id.btnLogin).performClick();
        // The dashboard intent appears only after the queued login call answers, hence the wait.
        assertEquals(DashBoardActivity.class.getName(), Host.awaitStarted(login).getComponent().getClassName());
        // Checks each effect of a successful login: the server's toast, the stored user and the
        // finished screen.
        assertEquals("Logged in successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Sara Ahmed", storedUser().getName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInRefusesEmptyFieldsAndBadCredentials() throws Exception {
        LoginActivity login = Host.fromSplash();
        login.findViewById(R.id.btnLogin).performClick();
        // Errors appear in the order the click handler checks fields, with the password flagged
        // only once the email is filled.
        assertEquals("Enter your email", ((TextView) login.findViewById(R.id.etEmail)).getError().toString());
        type(login, R.id.etEmail, "sara@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter your password", ((TextView) login.findViewById(R.id.etPassword)).getError().toString());
        // No toast yet shows that the blank checks stopped before any request.
        assertEquals(0, ShadowToast.shownToastCount());

        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // A refusal starts no screen, so the test waits for the toast instead of an intent.
        Host.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // Nothing started and nothing stored: the refusal branch left the app's state as it was.
        assertNull(Host.started(login));
        assertNull(storedUser());
    }

    @Test
    public void signUpVerifiesThePhoneThenOpensTheDashboard() throws Exception {
        LoginActivity login = Host.fromSplash();
        login.findViewById(R.id.tvSignUp).performClick();
        SignUpActivity signUp = Host.open(Host.started(login));
        // nanoTime makes the email unique per run, so repeated runs never meet an account made
        // earlier.
        String email = "new" + System.nanoTime() + "@example.com";
        type(signUp, R.id.etName, "Nadia Noor");
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPhone, "3111234567");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // The password is checked last, so with the other three fields filled it is the one
        // flagged, and verification does not start.
        assertEquals("Enter a password", ((TextView) signUp.findViewById(R.id.etPassword)).getError().toString());
        type(signUp, R.id.etPassword, "nadia1234");
        signUp.findViewById(R.id.btnSignUp).performClick();

        // Taken off the started list, so that the wait below sees the dashboard; receiveResult
        // refuses an intent that was not started for a result.
        Intent toVerify = Host.started(signUp);
        // Reads the picker's current code, whatever its default, to build the expected full
        // number.
        String code = ((CountryCodePicker) signUp.findViewById(R.id.countryPicker)).getSelectedCountryCodeWithPlus();
        assertEquals("add", toVerify.getStringExtra("flag"));
        assertEquals("3111234567", toVerify.getStringExtra("NUMBER"));
        VerificationActivity verify = Host.open(toVerify);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast's number is CC followed by NUMBER, the two extras joined.
        assertEquals("Code sent to " + code + "3111234567", ShadowToast.getTextOfLatestToast());
        enterCode(verify, smsCode());
        assertTrue(verify.isFinishing());
        // RESULT_OK is what SignUpActivity.onActivityResult requires before it calls signUp().
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Robolectric does not hand back the result by itself; receiveResult delivers it under the
        // original intent, so request code 1 matches.
        shadowOf(signUp).receiveResult(toVerify, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertEquals(DashBoardActivity.class.getName(), Host.awaitStarted(signUp).getComponent().getClassName());
        assertEquals(email, storedUser().getEmail());
        // A synchronous lookup by the full phone number confirms that the server tied the verified
        // phone to the new email.
        User byPhone = Config.retrofitApi.verifyPhone(code + "3111234567").execute().body().getUserData().get(0);
        assertEquals(email, byPhone.getEmail());
    }

    @Test
    public void verificationRefusesEmptyAndWrongCodesAndOffersResend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("CC", "+92").putExtra("NUMBER", "3001234567").putExtra("flag", "add");
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        enterCode(verify, "");
        // An empty code is refused on the screen with a toast.
        assertEquals("Enter a 6 digit valid code", ShadowToast.getTextOfLatestToast());
        String sent = smsCode();
        // Picks a wrong code that cannot equal the one sent, whatever that was.
        enterCode(verify, sent.equals("123456") ? "654321" : "123456");
        assertEquals("Code is Invalid", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the screen open for another try.
        assertFalse(verify.isFinishing());

        assertFalse(verify.findViewById(R.id.resendBtn).isEnabled());
        // Resend starts disabled; idleFor moves the looper's clock 59 s forward without real
        // waiting, after which the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(verify.findViewById(R.id.resendBtn).isEnabled());
        int sends = ShadowLog.getLogsForTag("SMS").size();
        verify.findViewById(R.id.resendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One resend logs exactly one more SMS line.
        assertEquals(sends + 1, ShadowLog.getLogsForTag("SMS").size());
        // The newest code, from the resend, is accepted and closes the screen.
        enterCode(verify, smsCode());
        assertTrue(verify.isFinishing());

        // With NUMBER set to "12" the send fails, and the toast shows the reason with the joined
        // number.
        Robolectric.buildActivity(VerificationActivity.class, intent.putExtra("NUMBER", "12")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Code could not be sent: Invalid phone number +9212", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordShowsThePasswordAfterVerification() throws Exception {
        LoginActivity login = Host.fromSplash();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = Host.open(Host.started(login));
        ((CountryCodePicker) forgot.findViewById(R.id.countryPicker)).setCountryForPhoneCode(92);
        type(forgot, R.id.etPhoneNumber, "300123456");
        forgot.findViewById(R.id.btnSendCode).performClick();
        // The shorter number is flagged on the field right after the click, with no wait for the
        // server.
        assertEquals("Invalid Phone Number", ((TextView) forgot.findViewById(R.id.etPhoneNumber)).getError().toString());
        type(forgot, R.id.etPhoneNumber, "3000000000");
        forgot.findViewById(R.id.btnSendCode).performClick();
        Host.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // A well-formed number with no account gets a server toast; the trailing space is part of
        // the expected text.
        assertEquals("No match for this phone number ", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.etPhoneNumber, "3001234567");
        forgot.findViewById(R.id.btnSendCode).performClick();
        Intent toVerify = Host.awaitStarted(forgot);
        // The value "forgot" selects the recovery mode of VerificationActivity.
        assertEquals("forgot", toVerify.getStringExtra("flag"));
        VerificationActivity verify = Host.open(toVerify);
        shadowOf(Looper.getMainLooper()).idle();
        enterCode(verify, smsCode());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In recovery mode a matching code ends in a dialog that shows the account's password.
        assertEquals("Password : sara1234", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        // Logging in first makes the splash lead to the dashboard instead of login.
        Host.logIn("sara@example.com", "sara1234");
        DashBoardActivity dashboard = Host.fromSplash();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item's handler just as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertNull(storedUser());
        assertEquals(LoginActivity.class.getName(), Host.started(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // A fresh start now lands on login, which shows that the logout was kept.
        assertTrue(Host.fromSplash() instanceof LoginActivity);
    }
}
