package com.tallemex.tranair.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the report goes to the config server, the unit's config is parsed and saved; a unit the
 * server does not know gets DialogConfigError, and retry goes on once the server knows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private Host mHost;
    private AppSettings mSettings;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mSettings = new AppSettings(mHost.app, new ObjectMapper());
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void configOfTheUnitIsFetchedAndSaved() {
        mSettings.setUnitId(Host.UNIT);
        mHost.startToAgreement();

        assertEquals("{\"unitId\":\"TX42\",\"configName\":\"live\"}", mHost.https.getReports().get(0));
        assertTrue(mSettings.hasConfig());
        assertEquals(Host.UNIT, mSettings.getConfig().getUnitId());
        assertEquals(mHost.dispatch.getUri(), mSettings.getConfig().getDispatchUri().toString());
    }

    @Test
    public void unknownUnitGetsTheErrorDialogAndRetryGoesOn() {
        mSettings.setUnitId("NEW7");
        StartActivity start = mHost.launch();
        Host.waitFor("config error", () -> Host.dialog(start, DialogConfigError.class) != null);
        assertFalse(mSettings.hasConfig());
        // No service is started while the config is missing.
        assertTrue(shadowOf(mHost.app).peekNextStartedService() == null);

        // The server only learns NEW7 now, so the retry below is the first request that can
        // succeed.
        mHost.https.putConfig("NEW7", "{\"unitId\":\"NEW7\",\"dispatchUri\":\"{DISPATCH}\",\"DistanceUnits\":\"miles\"}");
        // Here the negative button is the one that retries.
        Host.press(Host.dialog(start, DialogConfigError.class), DialogInterface.BUTTON_NEGATIVE);
        Host.waitFor("MainService started", () -> shadowOf(mHost.app).peekNextStartedService() != null);
        assertEquals("NEW7", mSettings.getConfig().getUnitId());
        assertNotNull(Host.dialog(start, DialogSafetyAgreement.class));
    }
}
