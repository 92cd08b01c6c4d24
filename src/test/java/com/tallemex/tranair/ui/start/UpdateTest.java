package com.tallemex.tranair.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.stubs.HttpsStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: a config naming another version asks to update; "later" goes on, the update is downloaded
 * and handed to the installer; a forced update offers no "later" and does not go on.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    private StartActivity launchWithUpdate(boolean forced) throws Exception {
        // forced is written into the JSON unquoted, so it reads as a boolean.
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"updateVersion\":\"2.126.00\",\"updateUri\":\""
                + HttpsStub.UPDATE_URI + "\",\"forceUpdate\":" + forced));
        StartActivity start = mHost.launch();
        Host.waitFor("update asked", () -> Host.dialog(start, DialogAskUpdate.class) != null);
        // The update question comes before the dispatch connection, so no service has been asked
        // for yet.
        assertNull("not connected yet", shadowOf(mHost.app).peekNextStartedService());
        return start;
    }

    @Test
    public void laterGoesOn() throws Exception {
        StartActivity start = launchWithUpdate(false);
        Host.press(Host.dialog(start, DialogAskUpdate.class), DialogInterface.BUTTON_NEGATIVE);
        Host.waitFor("safety agreement", () -> Host.dialog(start, DialogSafetyAgreement.class) != null);
        mHost.startServices();
        mHost.awaitSent("START");
    }

    @Test
    public void downloadCancelledAsTheScreenTurnsGoesOn() throws Exception {
        // After launch, the positive button is clicked directly rather than through Host.press,
        // because its idle could run the download to its end before the cancel.
        StartActivity start = launchWithUpdate(false);
        ((AlertDialog) Host.dialog(start, DialogAskUpdate.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (Host.dialog(start, DialogUpdate.class) == null) { // up to the download dialog, not its end
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((AlertDialog) Host.dialog(start, DialogUpdate.class).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartActivity turned = mHost.start.recreate().get(); // the screen turns before the cancel is handled
        Host.waitFor("safety agreement", () -> Host.dialog(turned, DialogSafetyAgreement.class) != null);
    }

    @Test
    public void forcedUpdateIsDownloadedForTheInstaller() throws Exception {
        StartActivity start = launchWithUpdate(true);
        DialogAskUpdate ask = Host.dialog(start, DialogAskUpdate.class);
        // A forced update hides the later button rather than removing it.
        assertEquals("no later", View.GONE, ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        Host.press(ask, DialogInterface.BUTTON_POSITIVE);

        // Waits until the app asks for the installer activity for a result.
        Host.waitFor("installer", () -> shadowOf(start).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult installer = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(13013, installer.requestCode);
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        assertEquals(HttpsStub.UPDATE_CONTENT, Files.readString(new File(installer.intent.getData().getPath()).toPath()));
        // The latest dialog is the download's progress dialog, which stands at 100 once the
        // download has finished.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

        // Hands back a cancelled install, as if the user backed out of the installer.
        shadowOf(start).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        // After a forced update is refused, the app stays on the start screen, with no service and
        // no agreement.
        assertNull("forced: stays", shadowOf(mHost.app).peekNextStartedService());
        assertNull(Host.dialog(start, DialogSafetyAgreement.class));
    }
}
