/*
 * Shows a modal alert for when no payment device is set up. The positive button starts device
 * setup through OpenEdgeUtil, and the negative button only closes the alert.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

public class OpenEdgeNoDeviceDialog extends DialogFragment {

    @Inject AppSettings mSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((App) getActivity().getApplication()).getInjector().inject(this);
        // Not cancelable, so the user must choose one of the two buttons.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.openedge_no_device_title)
                .setMessage(R.string.openedge_confirm_device_body)
                .setPositiveButton(R.string.set_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Setup runs with the hosting activity, so a started setup screen reports
                        // its result back to that activity.
                        new OpenEdgeUtil(getActivity()).setUpOpenEdgeDevice();
                    }
                })
                .setNegativeButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    // Empty handler. Pressing the button only closes the alert.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();
    }

    public static void show(FragmentActivity activity) {
        Fragments.show(activity, OpenEdgeNoDeviceDialog.class);
    }

}
