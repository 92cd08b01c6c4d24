/*
 * Walks the start screen through card-payment set-up with a payment processor in the config. The
 * first launch has no card app, so the install dialog is refused and that start screen is torn
 * down. The card app is then installed with a set-up activity registered for its transaction
 * action, and a second launch reaches the no-device dialog. The helper answers each set-up
 * request, and the test takes both of the error dialog's choices: check again, which brings the
 * no-device dialog back, and go on, which turns card payments off in the saved config.
 */
package com.tallemex.tranair.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 5: with a payment processor configured, the start asks to install the card-payment app, or
 * to set up its reader; a failed set-up offers to check again or to go on without card payments.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSetUpTest {

    private static final String PACKAGE = "com.openedgepay.openedgemobile";

    private Host mHost;
    private AppSettings mSettings;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mSettings = new AppSettings(mHost.app, new ObjectMapper());
        mSettings.setUnitId(Host.UNIT);
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"paymentProcessor\":\"openedge\""));
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    /** Sets up the reader from the no-device dialog; the card-payment app answers. */
    private void setUpAnswered(StartActivity start, Intent answer) {
        // Waits for the no-device dialog and accepts it. It then expects a set-up request with
        // code 19 whose parameter string holds PPDEDITSETUP.
        Host.waitFor("no-device dialog", () -> Host.dialog(start, OpenEdgeNoDeviceDialog.class) != null);
        Host.press(Host.dialog(start, OpenEdgeNoDeviceDialog.class), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult setUp = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(19, setUp.requestCode);
        assertTrue(setUp.intent.getStringExtra("parameterString").contains("PPDEDITSETUP"));
        // A null answer returns RESULT_CANCELED with no data; any other answer returns RESULT_OK
        // with that intent.
        shadowOf(start).receiveResult(setUp.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        Host.idle();
    }

    @Test
    public void failedSetUpChecksAgainOrTurnsCardPaymentsOff() {
        StartActivity start = mHost.launch();
        Host.waitFor("install dialog", () -> Host.dialog(start, OpenEdgeInstallDialog.class) != null);
        Host.press(Host.dialog(start, OpenEdgeInstallDialog.class), DialogInterface.BUTTON_NEGATIVE);
        // The first start screen is taken down so that the next launch is a fresh start.
        mHost.start.pause().stop().destroy();

        // the card-payment app installed, the next start
        mHost.installPackage(PACKAGE);
        ComponentName setUpScreen = new ComponentName(PACKAGE, PACKAGE + ".SetUp");
        // The set-up activity must answer this action in the default category for the set-up
        // request to resolve.
        IntentFilter filter = new IntentFilter("com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mHost.app.getPackageManager()).addActivityIfNotPresent(setUpScreen);
        shadowOf(mHost.app.getPackageManager()).addIntentFilterForActivity(setUpScreen, filter);
        StartActivity again = mHost.launch();

        // The reply reports result 12 with a message, and the error dialog must show that message.
        setUpAnswered(again, new Intent().putExtra("response",
                "<RESPONSE><RESULT>12</RESULT><RESULTMSG>No reader found</RESULTMSG></RESPONSE>"));
        OpenEdgeErrorDialog error = Host.dialog(again, OpenEdgeErrorDialog.class);
        assertTrue(shadowOf((AlertDialog) error.getDialog()).getMessage().toString().contains("No reader found"));
        // The negative button checks again, so the next helper call waits for the no-device dialog
        // to return.
        Host.press(error, DialogInterface.BUTTON_NEGATIVE);

        // This time the set-up is cancelled, and the error dialog's positive button gives up on
        // card payments.
        setUpAnswered(again, null);
        Host.press(Host.dialog(again, OpenEdgeErrorDialog.class), DialogInterface.BUTTON_POSITIVE);
        assertFalse("turned off in the saved config", mSettings.getConfig().usePaymentProcessing());
    }
}
