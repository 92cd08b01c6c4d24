/*
 * A confirmation dialog for logging off. show stores the captureOdometer flag in the fragment
 * arguments. On OK, the dialog either starts numeric input for an odometer reading or calls logOff
 * at once. Cancel only dismisses the dialog.
 */
package com.tallemex.tranair.ui.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.input.NumericInputActivity;

import javax.inject.Inject;

public class LogOffDialog extends DialogFragment {

	@Inject
	Dispatch mDispatch;
	
	/**
	 * An empty public constructor lets the framework recreate the fragment; its state travels only
	 * in the arguments.
	 */
	public LogOffDialog() {
	}
	
	@Override
	public Dialog onCreateDialog(Bundle state) {
		((App)getActivity().getApplication()).getInjector().inject(this);
		
		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.title_confirm_logoff)
		.setMessage(R.string.message_confirm_logoff)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The arguments are read when OK is pressed, and they are the ones that show
				// supplied.
				Bundle args = getArguments();
				if (args.getBoolean("captureOdometer")) {
					startOdometerInput();
				}
				else {
					mDispatch.logOff();
				}
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
	}
	
	
	private void startOdometerInput() {
		Intent intent = new Intent(getActivity(), NumericInputActivity.class);
		intent.putExtra("com.tallemex.tranair.EXTRA_HINT_ID", R.string.hint_odometer);		
		intent.putExtra("com.tallemex.tranair.EXTRA_HIDE_INPUT", false);
		intent.putExtra("com.tallemex.tranair.EXTRA_MIN_DIGITS", 1);
		intent.putExtra("com.tallemex.tranair.EXTRA_MAX_DIGITS", 20);
		// Starting from the activity sends the result to the activity's onActivityResult. There,
		// MapActivity matches 2334, records the reading and then logs off.
		getActivity().startActivityForResult(intent, 2334);
	}
	

	static public void show(FragmentActivity activity, boolean captureOdometer) {
		Bundle extras = new Bundle();
		extras.putBoolean("captureOdometer", captureOdometer);
		Fragments.show(activity, LogOffDialog.class, extras, null);
	}

}
