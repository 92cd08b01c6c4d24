package com.tallemex.tranair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 6 and 7: the start sequence connects to dispatch (join, START); the PIN typed after the
 * safety agreement logs on; dispatch's LOGON opens the map screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOnTest {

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

    @Test
    public void pinLogsOnAndDispatchReplyOpensTheMap() {
        StartActivity start = mHost.startToAgreement();
        MapActivity map = mHost.logOn(start, "4321");
        assertNotNull(map);
    }
}
