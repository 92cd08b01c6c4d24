/*
 * Drives the running app through every dispatch command end to end. Host starts the app and a
 * dispatch stub, and the test logs on to reach the map screen. Each command then goes out as
 * "id|COMMAND|params", and the test waits for the unit's ACK before checking the effect. The app's
 * Dispatch and ChatHistory are read by reflection through injected, so vehicle and job states can
 * be polled with Host.waitFor. Commands run in one fixed sequence because each step relies on
 * state left by earlier ones; for example, job 1001 must be assigned before ENRTE can move it. The
 * job and injected helpers are also used by the other tests.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.map.ZonesDialog;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: every command dispatch sends reaches its effect on the running app and is ACKed, but
 * MSGF and MSGN.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCommandsTest {

    /**
     * Format template with two %s slots: the job number inside info, and raw text spliced right
     * after the locations array, before the closing brace. So extra must be empty or start with a
     * comma for the result to stay valid JSON.
     */
    static final String JOB = "{\"info\":{\"jobNumber\":\"%s\",\"status\":\"assigned\",\"UTC_timestamp\":1700000000000,"
            + "\"name\":\"John Smith\",\"phone\":\"5551234567\",\"email\":\"\",\"account\":\"\",\"in-app\":false},"
            + "\"locations\":[{\"designation\":\"Origin\",\"latitude\":39.801727,\"longitude\":-89.643604,"
            + "\"street_num\":\"100\",\"street_name\":\"Main St\",\"city\":\"Springfield\",\"state\":\"IL\",\"zip\":\"62701\"},"
            + "{\"designation\":\"Destination\",\"latitude\":39.844349,\"longitude\":-89.67778,\"street_num\":\"1200\","
            + "\"street_name\":\"Capital Airport Dr\",\"city\":\"Springfield\",\"state\":\"IL\",\"zip\":\"62707\"}]%s}";

    private Host mHost;
    /**
     * Set by reflection inside the test body, so awaitStatus and awaitJob only work after the map
     * screen has been reached.
     */
    private Dispatch mDispatch;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        // command() expects ACKs prefixed with Host.UNIT, so the unit id is stored before any
        // activity starts.
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    /** The job JSON of PROTOCOL.md, with the given number and extra top-level fields. */
    public static String job(String number, String extra) {
        // For example, job("1002", "") gives the template with jobNumber 1002 and nothing added
        // after locations.
        return String.format(JOB, number, extra);
    }

    /** A field the app injected (the test reads its state, as a debugger would). */
    @SuppressWarnings("unchecked")
    public static <T> T injected(Object holder, String name) throws Exception {
        // getDeclaredField only sees fields declared on that exact class, so the loop climbs from
        // the runtime class towards Object; the first match wins, so a subclass field hides a
        // same-named one above it.
        for (Class<?> type = holder.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // Needed because the fields read this way are usually private.
                field.setAccessible(true);
                // Unchecked cast: a wrong T only fails with ClassCastException where the caller
                // assigns the result.
                return (T) field.get(holder);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** Sends the command as dispatch and waits for its ACK. */
    private void command(String id, String command) {
        // For example, command("14", "PING") sends "14|PING".
        mHost.dispatch.send(id + "|" + command);
        String ack = Host.UNIT + ":ACK|" + id;
        // Matches only the exact ACK string, passes Host::idle as the step run while waiting, and
        // gives up after Host.TIMEOUT.
        mHost.dispatch.awaitMessage(ack::equals, ack, Host.TIMEOUT, Host::idle);
    }

    private void awaitStatus(VehicleStatus status) {
        Host.waitFor("vehicle " + status, () -> mDispatch.getVehicleStatus() == status);
    }

    private void awaitJob(String number, JobStatus status) {
        Host.waitFor("job " + number + " " + status, () -> {
            Job job = mDispatch.getJob(number);
            // A null status means waiting for the job to be removed; otherwise the job must exist
            // and have exactly that status.
            return status == null ? job == null : job != null && job.getStatus() == status;
        });
    }

    @Test
    public void everyCommandReachesItsEffectAndIsAcked() throws Exception {
        // Logs on from the agreement screen to reach the map screen, where all later commands are
        // checked.
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        mDispatch = injected(map, "mDispatch");
        // The chat history sits in the ChatFragment, which is found by its class-name tag.
        ChatHistory chat = injected(map.getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getName()), "mChatHistory");
        // The logged-on vehicle must be CLEAR before the first command changes it.
        awaitStatus(VehicleStatus.CLEAR);

        // Zones: the zones screen asks, dispatch answers into its list; a BOOK asks again.
        map.findViewById(R.id.zones_button).performClick();
        // Opening the zones screen makes the app request ZONEA, and the reply below answers that
        // request.
        mHost.awaitSent("ZONEA");
        // Two '^'-separated entries, hence the wait for exactly two rows in the list.
        command("15", "ZONEA|Z1,3,5^Z2,0,2");
        ZonesDialog zones = (ZonesDialog) map.getSupportFragmentManager().findFragmentByTag(ZonesDialog.class.getName());
        ListView zoneList = zones.getView().findViewById(R.id.zones_list);
        Host.waitFor("zones listed", () -> zoneList.getAdapter().getCount() == 2);
        command("16", "BOOK|You are #2 in Z1");
        // A second ZONEA request proves that BOOK made the app ask for zones again; the BOOK text
        // lands in the empty job list view.
        mHost.awaitSent("ZONEA");
        TextView book = map.findViewById(R.id.job_list_empty);
        Host.waitFor("book text", () -> "You are #2 in Z1".equals(book.getText().toString()));
        zones.dismiss();

        command("13", "DRIVER|{\"name\":\"Jane Doe\",\"number\":\"1234\",\"header\":\"Car 12 - Jane\"}");
        TextView header = map.findViewById(R.id.status_bar_text);
        Host.waitFor("driver header", () -> "Car 12 - Jane".equals(header.getText().toString()));
        command("14", "PING");
        // The PING answer is a GPS report, so more than the ACK is checked.
        mHost.awaitSent("GPS|N 39.801727,W 89.643604,0,0,P");
        command("7", "DUMP");
        // Exactly one log upload to the https stub is expected from DUMP.
        Host.waitFor("log uploaded", () -> mHost.https.getLogs().size() == 1);

        command("5", "BUSY");
        awaitStatus(VehicleStatus.BUSY);
        command("6", "CLEAR");
        awaitStatus(VehicleStatus.CLEAR);
        // With N as its parameter, START makes the vehicle BUSY; the blank parameter below brings
        // it back to CLEAR.
        command("1a", "START|N");
        awaitStatus(VehicleStatus.BUSY);
        command("1b", "START| ");
        awaitStatus(VehicleStatus.CLEAR);

        // Jobs: added, moved through their statuses by dispatch, paid in the app, cancelled.
        command("2", "STARTM|[" + job("1001", "") + "]");
        awaitJob("1001", JobStatus.ASSIGNED);
        awaitStatus(VehicleStatus.ASSIGNED);
        command("9", "JOBM|" + job("1002", ""));
        awaitJob("1002", JobStatus.ASSIGNED);
        // Same number with a changed name: JOBMU must update job 1002 in place rather than add a
        // job.
        command("9a", "JOBMU|" + job("1002", "").replace("John Smith", "Ann Lee"));
        Host.waitFor("job updated", () -> "Ann Lee".equals(mDispatch.getJob("1002").getName()));
        // The steps follow the allowed transitions, ENROUTE, ARRIVED_ORIGIN, LOADED,
        // ARRIVED_DESTINATION, and a loaded job also makes the vehicle LOADED.
        command("c", "ENRTE|1001");
        awaitJob("1001", JobStatus.ENROUTE);
        command("d", "ORIG|1001");
        awaitJob("1001", JobStatus.ARRIVED_ORIGIN);
        command("e", "LOADM|1001");
        awaitJob("1001", JobStatus.LOADED);
        awaitStatus(VehicleStatus.LOADED);
        command("f", "DEST|1001");
        awaitJob("1001", JobStatus.ARRIVED_DESTINATION);
        command("11", "PMNTM|1001");
        // Asserted without polling, so the in-app flag must already be set by the time the ACK has
        // been awaited.
        assertTrue(mDispatch.getJob("1001").isInApp());
        command("10", "COMPM|1001");
        // COMPM and DELJM both remove the job, so the wait is for a null job.
        awaitJob("1001", null);
        command("a", "DELJM|1002");
        awaitJob("1002", null);
        // JOBOM carries a number and a separate description object rather than a full job.
        command("8", "JOBOM|1003|{\"formattedTextTA\":\"Pickup 100 Main St\"}");
        awaitJob("1003", JobStatus.OFFERED);
        command("b", "REJCM|1003");
        awaitJob("1003", null);
        // Once no jobs remain, the vehicle returns to CLEAR.
        awaitStatus(VehicleStatus.CLEAR);

        // Chat: each line reaches the history; MSGF and MSGN are not ACKed.
        int lines = chat.getAdapter().getCount();
        command("12", "MSG|Hello");
        // Sent raw rather than through command(), since no ACK will come for MSGF and MSGN; all
        // three lines must still reach the history.
        mHost.dispatch.send("12f|MSGF|Fare waiting");
        mHost.dispatch.send("12n|MSGN|Note");
        Host.waitFor("chat lines", () -> chat.getAdapter().getCount() == lines + 3);
        assertTrue(chat.getAdapter().getItem(lines + 2).toString().endsWith(" > Note"));
        // Only the ACK of MSGA is checked.
        command("12a", "MSGA");

        // START with O and a text takes the vehicle OFF, adds the text as a chat line and finishes
        // the map screen.
        command("1c", "START|O|Welcome");
        awaitStatus(VehicleStatus.OFF);
        Host.waitFor("welcome line", () -> chat.getAdapter().getItem(chat.getAdapter().getCount() - 1).toString().endsWith(" > Welcome"));
        assertTrue(map.isFinishing());
        // LOGON and LOGOF still switch the vehicle status after the map screen has finished.
        command("3", "LOGON");
        awaitStatus(VehicleStatus.CLEAR);
        command("4", "LOGOF");
        awaitStatus(VehicleStatus.OFF);

        // Scans every recorded message, so an ACK for 12f or 12n sent at any time fails the test.
        for (String message : mHost.dispatch.getMessages()) {
            assertFalse(message, message.matches(".*:ACK\\|12[fn]"));
        }
    }
}
