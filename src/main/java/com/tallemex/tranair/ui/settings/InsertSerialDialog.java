/*
 * Lists the serial tty names SystemUtil reports and inserts the chosen one at the editor's cursor
 * through EditDeviceActivity.insertText. The host must be an EditDeviceActivity, as it is cast
 * when the dialog is created.
 */
package com.tallemex.tranair.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.devices.SystemUtil;

public class InsertSerialDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditDeviceActivity activity = (EditDeviceActivity)getActivity();
        final String[] ttys = SystemUtil.getSerialTtys();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.serial_ports)
        .setItems(ttys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same array backs the list items, so which indexes the name the user tapped.
                activity.insertText(ttys[which]);
           }
        });
        return builder.create();
    }
}
