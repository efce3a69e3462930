/*
 * Robolectric tests of the two ways to pay. The first is asking to buy a locked section, which the
 * app sends as a mail through the backend's sendmail route. The second is switching on a package
 * on the settings screen. Mails are checked in the backend's outbox file; it is only appended to
 * here, so each test records its length first and reads only what was added. buyScreen walks from
 * login to the payment screen and taps the card button, after which the request dialog is the
 * latest dialog Robolectric recorded.
 */
package com.zalvevia.accountancyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvevia.accountancyapp.Activities.DashBoardActivity;
import com.zalvevia.accountancyapp.Activities.PackageListActivity;
import com.zalvevia.accountancyapp.Activities.PaymentActivity;
import com.zalvevia.accountancyapp.Adapters.PackagesAdapter;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void setUp() {
        // Only install is shared; each test logs in its own user.
        Host.install();
    }

    /** Logs in, opens the dashboard, then the locked CIA section's buy screen. */
    private static PaymentActivity buyScreen() throws Exception {
        Host.logIn("sara@example.com", "sara1234");
        DashBoardActivity dashboard = Host.fromSplash();
        Host.waitFor(() -> "Data loaded".equals(ShadowToast.getTextOfLatestToast()));
        dashboard.findViewById(R.id.ciaRl).performClick();
        Activity cia = Host.open(Host.started(dashboard));
        Activity sections = Host.openRow(cia, R.id.ciaRv, 0);
        // Row 1 of the sections list is the section not bought; its buy icon starts
        // PaymentActivity.
        Host.row(sections, R.id.sectionsRv, 1).findViewById(R.id.post_buy_view).performClick();
        PaymentActivity payment = Host.open(Host.started(sections));
        payment.findViewById(R.id.btnCraditCard).performClick();
        return payment;
    }

    private static String outbox() throws Exception {
        // Gives an empty string when no mail has been written yet, so callers can take its length
        // before the first mail.
        return Host.backend.outbox.exists()
                ? new String(Files.readAllBytes(Host.backend.outbox.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void buyRequestMailsTheSectionAndTheStudentRecord() throws Exception {
        String before = outbox();
        buyScreen();
        // The dialog's text field takes the address the student wants to be reached at. It is sent
        // as the new email, beside the registered one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("sara.new@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // buyScreen has already shown at least the "Data loaded" toast, so a count above 1 means
        // the mail request has been answered.
        Host.waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Request sent ..", ShadowToast.getTextOfLatestToast());
        // Only the mail added by this test is examined.
        String mail = outbox().substring(before.length());
        assertTrue(mail.startsWith("To: requests@company.example\nSubject: Request to Buy SECTION "));
        // The expected body lines. The new-email line has no space after "=", which matches the
        // app's text exactly. Each line also serves as the failure message.
        for (String line : new String[] {"STUDENT NAME = Sara Ahmed", "STUDENT ID = 1",
                "STUDENT REGISTERED EMAIL = sara@example.com", "STUDENT NEW EMAIL =sara.new@example.com",
                "SECTION ID = 102", "SECTION NAME = Governance and Risk Management", "SECTION PRICE = 59"}) {
            assertTrue(line, mail.contains(line));
        }
    }

    @Test
    public void cancelSendsNothingAndTheToolbarClosesTheScreen() throws Exception {
        String before = outbox();
        PaymentActivity payment = buyScreen();
        int toasts = ShadowToast.shownToastCount();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel must send nothing. After a short pause for any request to go out and the looper
        // to run, no toast has been added and the outbox is unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(before, outbox());

        Toolbar toolbar = payment.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; clicking each ImageButton
        // reaches it without knowing its position.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aPackageIsSubscribedOnceAndASecondIsRefused() throws Exception {
        // This test needs a user with no subscription, since the backend refuses a subscribe
        // request while one exists.
        Host.logIn("bilal@example.com", "bilal1234");
        DashBoardActivity dashboard = Host.fromSplash();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        PackageListActivity settings = Host.open(Host.started(dashboard));
        // The settings screen shows the privacy page from the app's assets.
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) settings.findViewById(R.id.privacyWeb)).getLastLoadedUrl());
        RecyclerView packages = settings.findViewById(R.id.packagesRv);
        // Waits for both the three packages and their three laid-out rows, because Host.row needs
        // the rows drawn.
        Host.waitFor(() -> packages.getAdapter().getItemCount() == 3 && packages.getChildCount() == 3);
        View monthly = Host.row(settings, R.id.packagesRv, 0);
        assertEquals("Monthly", ((TextView) monthly.findViewById(R.id.tvPackageTitle)).getText().toString());
        assertEquals("1500 PKR", ((TextView) monthly.findViewById(R.id.tvPackagePrice)).getText().toString());
        assertEquals("30 Days", ((TextView) monthly.findViewById(R.id.tvPackageValidity)).getText().toString());

        Switch quarterly = Host.row(settings, R.id.packagesRv, 1).findViewById(R.id.statusSwitch);
        assertFalse(quarterly.isChecked());
        int toasts = ShadowToast.shownToastCount();
        quarterly.performClick();
        quarterly.performClick(); // off again before the answer: no second request
        // Retrofit's call factory is its OkHttpClient, whose dispatcher tells when no call is in
        // flight.
        OkHttpClient http = (OkHttpClient) RetrofitClient.getRetrofitClient().callFactory();
        // The wait holds until the app's stored pricing data lists one subscription and nothing is
        // still running. Exactly one toast must then follow, so the quick second click sent no
        // request of its own.
        Host.waitFor(() -> AppManager.getInstance().getUserPricingData().getSubscriptions().size() == 1
                && http.dispatcher().runningCallsCount() == 0);
        // One more idle delivers any toast posted after the last poll.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Package subscribed successfully", ShadowToast.getTextOfLatestToast());

        Switch yearly = Host.row(settings, R.id.packagesRv, 2).findViewById(R.id.statusSwitch);
        // A second package is refused by the app itself. The toast is there at once, with no HTTP
        // wait, its text differs from the backend's refusal message, and the switch stays off.
        yearly.performClick();
        assertEquals("You cant active another / Wait to expire first", ShadowToast.getTextOfLatestToast());
        assertFalse(yearly.isChecked());

        // A fresh screen built from the same intent reloads the packages, and the subscribed one
        // shows switched on.
        PackageListActivity again = Host.open(settings.getIntent());
        RecyclerView reloaded = again.findViewById(R.id.packagesRv);
        Host.waitFor(() -> reloaded.getChildCount() == 3);
        Switch subscribed = Host.row(again, R.id.packagesRv, 1).findViewById(R.id.statusSwitch);
        assertTrue(subscribed.isChecked());
        // A scroll hands the subscribed package's row over to a package without a subscription.
        int shown = ShadowToast.shownToastCount();
        ((PackagesAdapter) reloaded.getAdapter()).bindViewHolder(
                (PackagesAdapter.MyViewHolder) reloaded.findViewHolderForAdapterPosition(1), 2);
        // Binding another package's data into that row must uncheck the switch without the
        // switch's listener acting, so no toast appears.
        assertFalse(subscribed.isChecked());
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
