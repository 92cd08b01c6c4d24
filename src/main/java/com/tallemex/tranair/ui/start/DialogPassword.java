/*
 * Base dialog that asks for the admin password in a masked text field and calls onCorrectPassword
 * only when the stored config accepts it. A wrong entry or cancel just closes the dialog.
 * Subclasses decide what a correct password unlocks.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;

import javax.inject.Inject;

public abstract class DialogPassword extends DialogFragment {

  @Inject AppSettings mSettings;


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    EditText input = new EditText(getActivity());
    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    ((App) getActivity().getApplication()).getInjector().inject(this);
    return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_admin_password).setView(input).setPositiveButton(android.R.string.ok,
        new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            // This needs the settings to already hold a config; the comparison itself is left to
            // Config.isAdminPassword.
            if (mSettings.getConfig().isAdminPassword(input.getText().toString())) {
              onCorrectPassword();
            }
          }
        }).setNegativeButton(android.R.string.cancel, null).create();
  }

  protected abstract void onCorrectPassword();

}
