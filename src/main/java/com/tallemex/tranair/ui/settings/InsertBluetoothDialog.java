/*
 * Lists the paired Bluetooth devices and, when one is picked, inserts its hardware address into
 * the EditDeviceActivity editor through insertText.
 */
package com.tallemex.tranair.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.devices.SystemUtil;

import java.util.List;

public class InsertBluetoothDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditDeviceActivity activity = (EditDeviceActivity)getActivity();
        final List<BluetoothDevice> paired = SystemUtil.getPairedBluetoothDevices();
        String[] names = new String[paired.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = paired.get(i).getName();
            // A device with no name is listed by its address instead. names and paired share
            // indices, so which selects the matching device.
            if (names[i] == null) {
                names[i] = paired.get(i).getAddress();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.bt_devices)
        .setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The address is inserted, whichever label was shown for the device.
                activity.insertText(paired.get(which).getAddress());
           }
            });
        return builder.create();
    }

}
