/*
 * Non-cancellable safety agreement dialog. Accepting starts a numeric PIN entry activity for a
 * result on the hosting activity. Declining only shows a long toast, and the dialog closes as
 * button clicks do.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.input.NumericInputActivity;

public class DialogSafetyAgreement extends DialogFragment {



  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The fragment and the built dialog are both made non-cancellable, so back presses or outside
    // touches cannot skip the choice.
    setCancelable(false);
    AlertDialog.Builder builder =
    new AlertDialog.Builder(getActivity())
        .setTitle(R.string.safety_agreement_title)
        .setMessage(R.string.safety_agreement_text)
        .setIcon(R.drawable.ic_warning)
        .setCancelable(false)
        .setPositiveButton(R.string.accept_agreement, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startPinInput();
          }
        })
        .setNegativeButton(R.string.decline_agreement, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(getActivity(), R.string.safety_agreement_declined_message, Toast.LENGTH_LONG).show();
          }
       });
      return builder.create();
  }

  private void startPinInput() {
    Intent numericInput = new Intent(getActivity(), NumericInputActivity.class);
    numericInput.putExtra("com.tallemex.tranair.EXTRA_HINT_ID", R.string.hint_pin);
    numericInput.putExtra("com.tallemex.tranair.EXTRA_HIDE_INPUT", true);
    numericInput.putExtra("com.tallemex.tranair.EXTRA_MIN_DIGITS", 4);
    numericInput.putExtra("com.tallemex.tranair.EXTRA_MAX_DIGITS", 15);
    // Started from the activity rather than the fragment, so the result with request code 1234
    // reaches the activity's onActivityResult. The extras ask for hidden entry of 4 to 15 digits
    // with the PIN hint.
    getActivity().startActivityForResult(numericInput, 1234);
  }

  /**
   * Common entry point for starting this dialog from an activity.
   * @param activity the caller to which this dialog's results will be sent
   */
  public static void show(FragmentActivity activity) {
    Fragments.show(activity, DialogSafetyAgreement.class);
  }

}
