/*
 * Runs the app to the map screen through Host and checks the chat dialog in both directions. A MSG
 * from the dispatch stub must open ChatDialog and add an incoming line ending in " > text". Text
 * sent from its input must go out as MSG and be added as an outgoing line ending in " < text". It
 * also checks that a '|' typed by the driver reaches dispatch as '/', and that clearing the
 * dialog's ChatHistory empties the list on screen.
 */
package com.tallemex.tranair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.IncomingCommandsTest;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.map.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14: a chat line from dispatch opens the chat dialog; a line typed there goes out as MSG and
 * joins the history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogTest {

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
    public void incomingLineOpensChatAndDriverLineIsSent() throws Exception {
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        mHost.dispatch.send("12|MSG|Call the office");
        // Waits for the dialog, then idles once more so its view and adapter are filled before
        // they are read.
        Host.waitFor("chat dialog", () -> Host.dialog(map, ChatDialog.class) != null);
        Host.idle();
        ChatDialog chat = Host.dialog(map, ChatDialog.class);
        ListAdapter history = ((ListView) chat.getView().findViewById(R.id.chat_list)).getAdapter();
        // Exactly one line, so the history holds nothing from before this message.
        assertEquals(1, history.getCount());
        assertTrue(history.getItem(0).toString().endsWith(" > Call the office"));

        ((EditText) chat.getView().findViewById(R.id.chat_input)).setText("On my way");
        chat.getView().findViewById(R.id.chat_send_button).performClick();
        mHost.awaitSent("MSG|On my way");
        // The same adapter shows the sent line without being fetched again.
        assertTrue(history.getItem(1).toString().endsWith(" < On my way"));

        // a '|' in the line does not split it into fields; clearing empties the list on screen
        ((EditText) chat.getView().findViewById(R.id.chat_input)).setText("Gate B|C");
        chat.getView().findViewById(R.id.chat_send_button).performClick();
        // The '|' arrives as '/', so the wire message keeps its field count.
        mHost.awaitSent("MSG|Gate B/C");
        ListView list = chat.getView().findViewById(R.id.chat_list);
        ((ChatHistory) IncomingCommandsTest.injected(chat, "mHistory")).clear();
        assertEquals(0, list.getCount());
    }
}
