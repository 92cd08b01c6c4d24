/*
 * Exercises job handling on the map screen. Dispatch messages put jobs in the job list; the test
 * waits until the intended job is selected and its button shown, then presses buttons and checks
 * each outgoing message. The first test walks two jobs through every step, including a no-show
 * confirmation and the hand-off to the payment screen for a priced job. The second turns the
 * arrive steps off and checks that buttons and rows keep acting on the right job when the
 * selection changes, when pickups are landmarks, and when GPS is off. mMap is set by each test at
 * log-on, and the helpers read it, so they work only after that.
 */
package com.tallemex.tranair.ui.map;

import static com.tallemex.tranair.dispatch.IncomingCommandsTest.job;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.payment.PaymentActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 10: an assigned job is listed and selected on the map screen; its buttons send callout,
 * origin, load, arrived at destination, no-show and complete, start the navigation app, and open
 * the payment screen for a priced job. Without the arrive steps: the labels, the list rows and
 * the arrival and completion follow the selected job, also with no location fix.
 */
@RunWith(RobolectricTestRunner.class)
public class JobOnMapTest {

    private Host mHost;
    private MapActivity mMap;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
        // a navigation app
        ComponentName navigation = new ComponentName("com.google.android.apps.maps", "Navigation");
        // Registers an activity for ACTION_VIEW on the google.navigation scheme, so the navigate
        // button's intent resolves and is recorded as started.
        shadowOf(mHost.app.getPackageManager()).addActivityIfNotPresent(navigation);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(mHost.app.getPackageManager()).addIntentFilterForActivity(navigation, filter);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    private Button button(int id) {
        return mMap.findViewById(id);
    }

    /** Waits until the job is the selected one and its buttons show the given one. */
    private void awaitSelected(String number, int buttonId) {
        JobListView list = mMap.findViewById(R.id.job_list);
        Host.waitFor("job " + number + " selected", () -> {
            // Returns false until the adapter exists and has a group, so getGroup(0) never runs on
            // an empty list. The job must be first, its list ID the selected group, and the given
            // button on screen.
            if (list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() == 0) {
                return false;
            }
            Job job = (Job) list.getExpandableListAdapter().getGroup(0);
            Button button = button(buttonId);
            return job.getNumber().equals(number) && list.getSelectedGroupId() == job.getListViewId()
                    && button != null && button.isShown();
        });
    }

    private void click(int id, String sent) {
        // Presses the button, then blocks until the host has seen a sent message matching the
        // given text.
        button(id).performClick();
        mHost.awaitSent(sent);
    }

    @Test
    public void assignedJobIsListedAndItsButtonsDriveIt() throws Exception {
        mMap = mHost.logOn(mHost.startToAgreement(), "4321");

        mHost.dispatch.send("9|JOBM|" + job("1001", ""));
        awaitSelected("1001", R.id.load_button);
        // With arrive-origin on, the load button reads Origin first; after ORIG goes out it reads
        // Load.
        assertEquals("Origin", button(R.id.load_button).getText().toString());
        click(R.id.callout_button, "CALLM|1001");
        // The navigation intent carries the pickup address in its query, with spaces encoded as +.
        button(R.id.navigate_button).performClick();
        Intent navigation = shadowOf(mMap).getNextStartedActivity();
        assertEquals("google.navigation:q=100+Main+St+Springfield+IL", navigation.getDataString());

        click(R.id.load_button, "ORIG|1001");
        Host.waitFor("load", () -> "Load".equals(button(R.id.load_button).getText().toString()));
        click(R.id.load_button, "LOADM|1001");
        // The arrived-destination button is awaited only after dispatch echoes LOADM.
        mHost.dispatch.send("e|LOADM|1001");
        awaitSelected("1001", R.id.arrived_destination_button);
        click(R.id.arrived_destination_button, "DEST|1001|");
        awaitSelected("1001", R.id.complete_button);
        assertEquals("Complete", button(R.id.complete_button).getText().toString());
        // An unpriced job sends COMPM with its default fields, and dispatch's COMPM reply follows
        // before the next job is offered.
        click(R.id.complete_button, "COMPM|1001|0^0^0^0^CASH^0000");
        mHost.dispatch.send("10|COMPM|1001");

        // A flat 5.00 airport fee makes 1002 a priced job, which later turns the last button into
        // Payment.
        String flat = ",\"pricing\":[{\"id\":\"F1\",\"type\":\"flat\",\"name\":\"Airport fee\",\"rate\":5.00,\"min_rate\":5.00,\"max_rate\":5.00}]";
        mHost.dispatch.send("9a|JOBM|" + job("1002", flat));
        awaitSelected("1002", R.id.no_show_button);
        button(R.id.no_show_button).performClick();
        // No-show asks for confirmation; NOSHM is awaited only after the alert's positive button
        // is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.awaitSent("NOSHM|1002");
        // en route (set by dispatch), the same button sends ORIG
        mHost.dispatch.send("c|ENRTE|1002");
        // Waits until dispatch's ENRTE has set the status, so ORIG is sent from the en-route
        // state.
        Host.waitFor("en route", () -> mMap.mDispatch.getJob("1002").getStatus() == JobStatus.ENROUTE);
        click(R.id.load_button, "ORIG|1002");
        mHost.dispatch.send("e|LOADM|1002");
        mHost.dispatch.send("f|DEST|1002");
        awaitSelected("1002", R.id.complete_button);
        // Because 1002 has pricing, the last button reads Payment and starts the payment screen
        // with the job number as an extra.
        assertEquals("Payment", button(R.id.complete_button).getText().toString());
        button(R.id.complete_button).performClick();
        Intent payment = shadowOf(mMap).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("1002", payment.getStringExtra("com.tallemex.tranair.EXTRA_JOB_NUMBER"));
    }

    @Test
    public void withoutArriveStepsTheButtonsAndListShowAndActOnTheSelectedJob() throws Exception {
        // Sets both arrive options to false and strips the true pair from the base config if it is
        // there, so only the false values remain.
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"useArriveOrigin\":false,\"useArriveDestination\":false")
                .replace(",\"useArriveOrigin\":true,\"useArriveDestination\":true", ""));
        mMap = mHost.logOn(mHost.startToAgreement(), "4321");
        JobListView list = mMap.findViewById(R.id.job_list);
        mHost.dispatch.send("9|JOBM|" + job("1001", ""));
        awaitSelected("1001", R.id.load_button);
        // The adapter is cast so that rows can be built directly, outside the list's own layout
        // pass.
        JobListAdapter adapter = (JobListAdapter) list.getExpandableListAdapter();
        View row = adapter.getGroupView(0, false, null, list); // a header row with 1001's pickup
        // Dispatch puts 1001 en route, which brings the Origin label.
        mHost.dispatch.send("a|ENRTE|1001");
        Host.waitFor("origin", () -> "Origin".equals(button(R.id.load_button).getText().toString()));
        // pickups at a landmark, no dropoffs
        String landmark = job("1002", "").replaceFirst("\"street_num.*?]", "\"landmark\":\"Union Station\"}]");
        mHost.dispatch.send("b|JOBM|" + landmark);
        mHost.dispatch.send("c|JOBM|" + landmark.replace("1002", "1003"));
        // Completing 1001 from dispatch must move the selection on to 1002.
        mHost.dispatch.send("d|COMPM|1001");
        awaitSelected("1002", R.id.load_button);
        assertEquals("Load", button(R.id.load_button).getText().toString());
        button(R.id.navigate_button).performClick();
        // A landmark pickup navigates by coordinates, with the comma URL-encoded as %2C.
        assertEquals("google.navigation:q=39.801727%2C-89.643604", shadowOf(mMap).getNextStartedActivity().getDataString());

        click(R.id.load_button, "LOADM|1002");
        mHost.dispatch.send("e|LOADM|1002");
        mHost.dispatch.send("f|LOADM|1003");
        // Once both jobs are loaded, 1002's complete button shows. The earlier row is then passed
        // back as convertView, and its address line must be empty rather than keep 1001's pickup.
        awaitSelected("1002", R.id.complete_button);
        TextView line = adapter.getGroupView(0, false, row, list).findViewById(R.id.address_line); // reused
        assertEquals("", line.getText().toString());
        // the driver picks 1003 and taps Complete before the buttons follow: 1002 is the one arrived
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        // DEST goes out for 1002 with a body starting with {, and 1003 must still have no dropoff.
        click(R.id.complete_button, "DEST|1002|{");
        Host.idle();
        assertNull(mMap.mDispatch.getJob("1003").getDropoff());
        // no fix: 1003 arrives without a dropoff, then completes
        mHost.setGps(false);
        Host.idle();
        button(R.id.complete_button).performClick();
        String dest = mHost.awaitSent("DEST|1003|");
        String complete = mHost.awaitSent("COMPM|1003");
        List<String> sent = mHost.dispatch.getMessages();
        assertTrue(dest.endsWith("|DEST|1003|") && sent.indexOf(dest) < sent.indexOf(complete)); // not on 1002's
        adapter.notifyDataSetChanged(); // a job change as the list leaves the screen
        ((ViewGroup) list.getParent()).removeView(list);
        Host.idle();
    }
}
