/*
 * Shows a modal alert saying the card payment app is not installed, with a single button.
 * Injection runs when the dialog is built, before the builder is used.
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

public class OpenEdgeInstallDialog extends DialogFragment {

    @Inject AppSettings mSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((App) getActivity().getApplication()).getInjector().inject(this);
        // Back presses and outside touches do not close it, so the button is the only way out.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.openedge_title)
                .setMessage(R.string.open_edge_app_not_installed)
                .setNegativeButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    // Empty handler. The AlertDialog still closes itself when the button is
                    // pressed.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
    }

    /**
     * Shows the dialog through the shared Fragments helper, using only the class.
     */
    public static void show(FragmentActivity activity) {
        Fragments.show(activity, OpenEdgeInstallDialog.class);
    }

}
