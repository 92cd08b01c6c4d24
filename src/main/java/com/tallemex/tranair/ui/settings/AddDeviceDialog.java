/*
 * Lists the supported device types by display name and, when one is picked, asks the hosting
 * SettingsActivity to add a device of that class. It must be shown from a SettingsActivity, since
 * the activity is cast when the dialog is created.
 */
package com.tallemex.tranair.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.devices.SupportedDevices;

import java.util.Map;

public class AddDeviceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SettingsActivity activity = (SettingsActivity)getActivity();
        Map<String, String> devices = SupportedDevices.getDisplayNames(getActivity());

        // Lists of known devices about which we have information to offer the user
        final String[] classNames = devices.keySet().toArray(new String[devices.size()]);
        // Both arrays come from the same map with no change in between, so index which in
        // deviceNames matches classNames at the same index, as long as keySet and values iterate
        // in the same order.
        final String[] deviceNames = devices.values().toArray(new String[devices.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.add_device)
                .setItems(deviceNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The user picked a device
                        activity.addDevice(classNames[which]);
                    }
                });

        return builder.create();
    }
}
