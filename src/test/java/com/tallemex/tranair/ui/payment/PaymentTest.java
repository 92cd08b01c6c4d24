/*
 * Follows a priced job from the map's Payment button through the payment screen: a pricing edit on
 * the keypad, confirmation, payment type, the card app's sale, the passenger rating, completion
 * and the receipt. A second job is then paid on account. The host records each outgoing dispatch
 * message and receipt post. The test steers the card app by answering the activity started for
 * result. The complete helper needs mMap set by log-on first. The dialog helper idles before it
 * searches, so a dialog fragment that was just shown is attached.
 */
package com.tallemex.tranair.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.input.DecimalInputActivity;
import com.tallemex.tranair.ui.map.MapActivity;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 13: complete on a priced job opens the payment screen; the driver edits a line, confirms,
 * pays by card through the card-payment app (or on account), rates and sends the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * A successful sale reply, also read by OpenEdgeUtilTest; its approval code is checked again
     * in the receipt below.
     */
    static final String APPROVED = "<RESPONSE><RESULT>0</RESULT><RESULTMSG>APPROVED</RESULTMSG>"
            + "<TRANSACTIONID>1234567890</TRANSACTIONID>\n<APPROVALCODE>A1B2C3</APPROVALCODE>"
            + "<APPROVEDAMOUNT>25.50</APPROVEDAMOUNT><CARDBRAND>VISA</CARDBRAND><MASKEDCARDNUMBER>************1111"
            + "</MASKEDCARDNUMBER><CARDHOLDERNAME>JANE DOE</CARDHOLDERNAME></RESPONSE>";
    private static final String CARD_APP = "com.openedgepay.openedgemobile";

    private Host mHost;
    private MapActivity mMap;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"paymentProcessor\":\"openedge\",\"passengerRating\":true"));
        // Installs the card app and registers a Sale activity for its transaction action, so the
        // payment intent resolves.
        mHost.installPackage(CARD_APP);
        IntentFilter sale = new IntentFilter("com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION");
        sale.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName saleActivity = new ComponentName(CARD_APP, CARD_APP + ".Sale");
        shadowOf(mHost.app.getPackageManager()).addActivityIfNotPresent(saleActivity);
        shadowOf(mHost.app.getPackageManager()).addIntentFilterForActivity(saleActivity, sale);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    /** Dispatch sends the job loaded; the driver arrives at the destination and presses Payment. */
    private ActivityController<PaymentActivity> complete(String job, String number) {
        // Sends the job and presses arrived-destination once it is shown, then expects DEST and a
        // last button labeled Payment before opening the payment screen.
        mHost.dispatch.send("9|JOBM|" + job);
        Host.waitFor("job buttons", () -> mMap.findViewById(R.id.arrived_destination_button) != null
                && mMap.findViewById(R.id.arrived_destination_button).isShown());
        mMap.findViewById(R.id.arrived_destination_button).performClick();
        mHost.awaitSent("DEST|" + number + "|");
        TextView payment = mMap.findViewById(R.id.complete_button);
        Host.waitFor("payment button", payment::isShown);
        assertEquals("Payment", payment.getText().toString());
        payment.performClick();
        return mHost.startedActivity(PaymentActivity.class);
    }

    /**
     * Returns the first attached fragment of the type; the AssertionError makes a missing dialog
     * fail the test.
     */
    private static <T extends Fragment> T dialog(PaymentActivity activity, Class<T> type) {
        Host.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void pricingEntryOutlivesTurningTheScreen() {
        // The keypad starts from a value of 1, pressing 2 appends to it, and the resulting 12 must
        // survive recreate.
        Intent bags = new Intent(mHost.app, DecimalInputActivity.class).putExtra("com.tallemex.tranair.EXTRA_HINT", "Bags")
                .putExtra("com.tallemex.tranair.EXTRA_VALUE", BigDecimal.ONE);
        ActivityController<DecimalInputActivity> keypad = Robolectric.buildActivity(DecimalInputActivity.class, bags).setup();
        keypad.get().findViewById(R.id.button_2).performClick();
        keypad.recreate();
        assertEquals("12", ((TextView) keypad.get().findViewById(R.id.text_input)).getText().toString());
    }

    @Test
    public void paymentEditsConfirmsPaysRatesCompletesAndSendsTheReceipt() throws Exception {
        mMap = mHost.logOn(mHost.startToAgreement(), "4321");
        String job = new String(getClass().getResourceAsStream("/job1001.json").readAllBytes(), "UTF-8")
                .replace("assigned", "loaded");
        ActivityController<PaymentActivity> screen = complete(job, "1001");
        PaymentActivity payment = screen.get();
        TextView total = payment.findViewById(R.id.total_text);
        assertEquals("12.00", total.getText().toString()); // minimum fare 7.00 and the airport fee
        // Row 3 is the bags line; the screen is paused while its keypad is up and resumed
        // afterwards.
        shadowOf((ListView) payment.findViewById(R.id.pricing_list_view)).performItemClick(3); // bags
        screen.pause();
        mHost.forResult(payment, DecimalInputActivity.class, keypad -> Host.typeOnKeypad(keypad, "2"));
        screen.resume();
        // 2 bags less 1 included, at rate 1.0, adds 1.00: 12.00 + 1.00 = 13.00.
        assertEquals("13.00", total.getText().toString()); // one bag included

        // Confirm sends the pricing lines with the edited bag quantity, then the distance and
        // meter reports.
        payment.findViewById(R.id.confirm_button).performClick();
        assertTrue(mHost.awaitSent("PRICE|1001|").endsWith(
                "{\"id\":\"B1\",\"name\":\"Bags\",\"qty\":2,\"includedQty\":1,\"rate\":1.0}]"));
        mHost.awaitSent("MDIST|1001|00");
        mHost.awaitSent("METER|1001|totalDistance: 0.0");
        PaymentTypeDialog types = dialog(payment, PaymentTypeDialog.class);
        // The job has no account, so the account button is disabled.
        assertFalse(types.getView().findViewById(R.id.button_account).isEnabled());
        types.getView().findViewById(R.id.button_credit).performClick();
        Host.idle();

        // the card-payment app approves the sale
        ShadowActivity.IntentForResult request = shadowOf(payment).getNextStartedActivityForResult();
        while (request.requestCode != 23) {
            request = shadowOf(payment).getNextStartedActivityForResult();
        }
        assertEquals(CARD_APP, request.intent.getPackage());
        // The sale must be for the edited total.
        assertTrue(request.intent.getStringExtra("parameterString").contains("<AMOUNT>13.00</AMOUNT>"));
        shadowOf(payment).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("response", APPROVED));
        Host.idle();
        // The approval alert must be accepted before the payment message goes out with the
        // transaction details.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mHost.awaitSent("EPMTM|1001|CREDIT|13.00|{").contains("\"transactionId\":\"1234567890\""));
        RatingDialog rating = dialog(payment, RatingDialog.class);
        ((RatingBar) rating.getDialog().findViewById(R.id.rating_ratingBar)).setRating(4);
        rating.getDialog().findViewById(R.id.rating_button_submit).performClick();
        mHost.awaitSent("PRATE|1001|4.0");
        mHost.awaitSent("COMPM|1001|");

        // the receipt: the first send fails and is sent again
        DialogReceipt receipt = dialog(payment, DialogReceipt.class);
        // The receipt dialog comes prefilled with the passenger's e-mail from the job.
        assertEquals("john@example.com", ((TextView) receipt.getDialog().findViewById(R.id.receipt_input)).getText().toString());
        // The first send fails and brings a Resend offer; the retry succeeds and closes the
        // payment screen.
        mHost.https.setFailReceipts(true);
        receipt.getDialog().findViewById(R.id.receipt_send_button).performClick();
        Host.waitFor("offer to resend", () -> ShadowAlertDialog.getLatestAlertDialog().getButton(
                DialogInterface.BUTTON_POSITIVE).getText().toString().equals("Resend"));
        mHost.https.setFailReceipts(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("payment screen closed", payment::isFinishing);
        // Both posts are recorded, the failed one too; the second carries the approval code as
        // authCode.
        assertEquals(2, mHost.https.getReceipts().size());
        assertEquals("A1B2C3", new JSONObject(mHost.https.getReceipts().get(1)).getJSONObject("receiptRequest")
                .getJSONObject("payment").getString("authCode"));

        // an account job: paid on account at once
        mHost.dispatch.send("10|COMPM|1001");
        // 1002 has an account, so cash is disabled, and the account button pays the untouched
        // 12.00 total.
        payment = complete(job.replace("1001", "1002").replace("\"account\":\"\"", "\"account\":\"ACME\""), "1002").get();
        payment.findViewById(R.id.confirm_button).performClick();
        mHost.awaitSent("METER|1002|");
        types = dialog(payment, PaymentTypeDialog.class);
        assertFalse(types.getView().findViewById(R.id.button_cash).isEnabled());
        types.getView().findViewById(R.id.button_account).performClick();
        mHost.awaitSent("EPMTM|1002|ACCOUNT|12.00|");
    }
}
