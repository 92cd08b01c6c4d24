/*
 * Builds an alert saying Open Edge card processing failed, with the failure text taken from the
 * "error" argument. Proceed turns off payment processing in the stored config. Cancel asks the
 * hosting StartActivity to check Open Edge again. The settings field is injected inside
 * onCreateDialog, before either button listener can read it.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.ui.start.StartActivity;

import javax.inject.Inject;

public class OpenEdgeErrorDialog extends DialogFragment {

	@Inject
	AppSettings mSettings;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		((App) getActivity().getApplication()).getInjector().inject(this);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.openedge_error_title)
				.setMessage("It seems there was an error with Open Edge credit card processing: "
						+ getArguments().getString("error") + ". Please resolve this issue or proceed without "
						+ "credit card processing.")
				.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The fields are read, modified and written back, so the cleared flag
						// reaches storage only through setConfig.
						final Config config = mSettings.getConfig();
						config.setUsePaymentProcessing(false);
						mSettings.setConfig(config);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((StartActivity) getActivity()).checkForOpenEdge();
					}
				}).create();
	}
}
