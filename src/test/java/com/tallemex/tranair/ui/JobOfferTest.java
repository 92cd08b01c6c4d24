/*
 * Tests job offers through the full app, with a config that turns on the mileage prompt. The
 * dispatch stub sends JOBOM offers, and awaitOffer polls until a showing JobOfferDialog's title
 * names the expected job. Accept must send ACPTM and then AMILM, and the dialog stays open until
 * dispatch answers with JOBM for that job; an offer sent in the meantime is shown after it. Reject
 * sends REJCM, and the dialog closes once dispatch echoes REJCM.
 */
package com.tallemex.tranair.ui;

import static com.tallemex.tranair.dispatch.IncomingCommandsTest.injected;
import static com.tallemex.tranair.dispatch.IncomingCommandsTest.job;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.map.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: an offer opens the offer dialog with its sound; accept sends ACPTM and, with mileage
 * prompted, AMILM; the dialog closes when dispatch assigns the job and the next offer is shown;
 * reject sends REJCM.
 */
@RunWith(RobolectricTestRunner.class)
public class JobOfferTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
        // promptMileage true is why AMILM must follow ACPTM.
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"promptMileage\":true"));
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    private JobOfferDialog awaitOffer(MapActivity map, String number) {
        // The title is compared because the same dialog class shows each offer in turn; the dialog
        // is fetched again after the wait.
        Host.waitFor("offer of " + number, () -> {
            JobOfferDialog dialog = Host.dialog(map, JobOfferDialog.class);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()
                    && ("Job " + number).equals(shadowOf(dialog.getDialog()).getTitle().toString());
        });
        return Host.dialog(map, JobOfferDialog.class);
    }

    private static boolean closed(JobOfferDialog offer) {
        // A dialog that is gone counts as closed, as well as one no longer showing.
        return offer.getDialog() == null || !offer.getDialog().isShowing();
    }

    @Test
    public void offersAreShownAcceptedAndRejected() throws Exception {
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        // The double space and the trailing "()" must be gone from the text shown.
        mHost.dispatch.send("8|JOBOM|1001|{\"formattedTextTA\":\"Pickup  100 Main St ()\"}");
        JobOfferDialog offer = awaitOffer(map, "1001");
        TextView description = offer.getDialog().findViewById(R.id.description);
        assertEquals("Pickup 100 Main St", description.getText().toString());
        // Two levels of reflection: Dispatch's Sounds, then its SoundPool, whose shadow records
        // played resources.
        SoundPool sounds = injected(injected(offer.mDispatch, "mSounds"), "mSoundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.job));

        mHost.dispatch.send("9|JOBOM|1002|");
        // The ACK proves offer 1002 was received before accept is pressed, so it waits behind
        // 1001.
        mHost.dispatch.awaitMessage(m -> m.equals(Host.UNIT + ":ACK|9"), "ACK|9", Host.TIMEOUT, Host::idle);
        offer.getDialog().findViewById(R.id.acceptButton).performClick();
        mHost.awaitSent("ACPTM|1001");
        // The mileage field is empty here.
        mHost.awaitSent("AMILM|1001|");
        // Only dispatch's JOBM for 1001 closes the first dialog.
        mHost.dispatch.send("a|JOBM|" + job("1001", ""));
        Host.waitFor("offer of 1001 closed", () -> closed(offer));

        JobOfferDialog next = awaitOffer(map, "1002");
        next.getDialog().findViewById(R.id.rejectButton).performClick();
        mHost.awaitSent("REJCM|1002");
        // The dialog stays open until dispatch echoes the rejection.
        mHost.dispatch.send("b|REJCM|1002");
        Host.waitFor("offer of 1002 closed", () -> closed(next));
    }
}
