/*
 * The start: runs the app in its host, Robolectric, against the stand-ins, as a driver would on a
 * first start: `mvn -q test -Dtest=StartTerminal`. Starts both stand-ins, gives the device its
 * state, starts the app from its launcher intent, types the unit id on the settings screen, lets
 * the app check, configure and connect, accepts the safety agreement, types the PIN, answers the
 * log on as dispatch, and prints what the app shows and what the stand-ins receive.
 */
package com.tallemex.tranair.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.settings.SettingsActivity;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTerminal {

    private static void show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        TextView bar = activity.findViewById(R.id.status_bar_text);
        if (bar != null && bar.getText().length() > 0) {
            System.out.println("  status bar: " + bar.getText());
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                String text = fragment.getClass().getSimpleName();
                if (((DialogFragment) fragment).getDialog() instanceof AlertDialog) {
                    AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
                    text += ": " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
                }
                System.out.println("  dialog " + text);
            }
        }
    }

    private static void received(Host host) {
        System.out.println("config server received: " + host.https.getReports());
        System.out.println("dispatch received joins: " + host.dispatch.getJoins());
        System.out.println("dispatch received messages: " + host.dispatch.getMessages());
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        try {
            System.out.println("== launcher intent");
            StartActivity start = host.launch();
            show(start);

            System.out.println("== the settings screen asks for the unit id: typing " + Host.UNIT + ", OK");
            SettingsActivity settings = host.startedActivity(SettingsActivity.class).get();
            show(settings);
            ((EditText) settings.findViewById(R.id.unit_id_input)).setText(Host.UNIT.toLowerCase());
            settings.findViewById(R.id.ok_button).performClick();
            host.start.pause().resume();
            Host.waitFor("MainService started", () -> shadowOf(host.app).peekNextStartedService() != null);
            host.startServices();
            host.awaitSent("START");
            Host.idle();
            show(start);
            received(host);

            System.out.println("== safety agreement accepted, PIN 4321 typed; dispatch answers LOGON");
            MapActivity map = host.logOn(start, "4321");
            host.dispatch.send("1|DRIVER|{\"name\":\"Jane Doe\",\"number\":\"1234\",\"header\":\"Car 12 - Jane\"}");
            Host.waitFor("driver header", () -> ((TextView) map.findViewById(R.id.status_bar_text)).length() > 0);
            show(map);
            received(host);
        } finally {
            host.stop();
        }
    }
}
