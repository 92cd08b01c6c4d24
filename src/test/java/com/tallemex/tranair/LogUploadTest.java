/*
 * Starts the app up to the safety agreement and writes two warnings. It then asks for the log
 * twice, once through dispatch's DUMP message and once through the send-log menu item, and counts
 * the uploads the test server receives. The server is then stopped before a third request, and the
 * test looks for the resulting warning in the app's own log.
 */
package com.tallemex.tranair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: dispatch's DUMP and the menu's "send log" post the log to the log server; a failed
 * upload is only logged.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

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
    public void dumpAndMenuSendTheLog() {
        StartActivity start = mHost.startToAgreement();
        Log.warn("LogUploadTest", "before the dump");
        // The euro sign and the XML special characters check that the upload keeps non-ASCII text
        // and escapes & and < as entities.
        Log.warn("LogUploadTest", "fare 5 € & tip < 1");
        mHost.dispatch.send("7|DUMP");
        // The upload completes after send returns, so the test polls until the server holds one
        // log instead of asserting at once.
        Host.waitFor("log from DUMP", () -> mHost.https.getLogs().size() == 1);
        String log = mHost.https.getLogs().get(0);
        assertTrue(log, log.startsWith("<?xml") && log.contains("<unit-id>TX42</unit-id>") && log.contains("before the dump"));
        assertTrue(log, log.contains("fare 5 € &amp; tip &lt; 1"));

        shadowOf(start).clickMenuItem(R.id.item_send_log);
        Host.waitFor("log from the menu", () -> mHost.https.getLogs().size() == 2);

        // the log server unreachable: the failure is logged, the app goes on
        mHost.https.stop();
        shadowOf(start).clickMenuItem(R.id.item_send_log);
        List<String> lines = new ArrayList<>();
        // Each poll appends the whole dump again, so the list may hold duplicates. anyMatch needs
        // only one warning line from LogSender.
        Host.waitFor("failure logged", () -> lines.addAll(Log.dump())
                && lines.stream().anyMatch(line -> line.contains(" W LogSender error")));
    }
}
