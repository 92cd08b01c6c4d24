/*
 * Reads the job number from the arguments in onCreate, injects Dispatch and makes the dialog
 * non-cancelable. onCreateView puts the number into the title and fills the input from the job
 * that Dispatch still holds. Both buttons cast the hosting activity to DialogReceiptListener, call
 * it back and then dismiss. Any activity that shows this dialog must therefore implement that
 * interface, or a click throws ClassCastException.
 */
package com.tallemex.tranair.ui.payment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

/**
 * Asks for the e-mail address or phone number a receipt for the job in the "jobNum" argument goes
 * to, and hands it, or the choice to close, to the hosting activity. It cannot be cancelled, so
 * the activity always hears one of the two.
 */
public class DialogReceipt extends DialogFragment {
    private static final String TAG = DialogReceipt.class.getSimpleName();

    @Inject
    Dispatch mDispatch;

    private String mJobNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set, as show() does. Without them getArguments() returns
        // null and this line throws.
        mJobNumber = getArguments().getString("jobNum");
        App.getInstance().getInjector().inject(this);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.dialog_receipt, container, false);
        ((TextView) v.findViewById(R.id.receipt_title)).setText(
                getString(R.string.receipt_title).replace("{JOB}", mJobNumber));

        final EditText input = (EditText) v.findViewById(R.id.receipt_input);
        // The job is still held right after completion: offer the passenger's e-mail, else phone.
        Job job = mDispatch.getJob(mJobNumber);
        // When Dispatch no longer has the job, the field stays empty and the user types the
        // address.
        if (job != null) {
            String email = job.getEmail();
            // An empty or null e-mail falls back to the phone. For example, an e-mail of "" fills
            // the field with the phone value, which may itself be null.
            input.setText(email != null && !email.isEmpty() ? email : job.getPhone());
        }

        v.findViewById(R.id.receipt_send_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String emailSMS = input.getText().toString().trim();
                // An empty or all-space entry puts an error on the field and keeps the dialog
                // open, and the listener is not called.
                if (emailSMS.isEmpty()) {
                    input.setError(getString(R.string.receipt_input_required));
                    return;
                }
                Log.debug(TAG, "send receipt for job " + mJobNumber);
                ((DialogReceiptListener) getActivity()).onSendReceipt(emailSMS);
                dismiss();
            }
        });

        v.findViewById(R.id.receipt_close_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DialogReceiptListener) getActivity()).onCloseReceipt();
                dismiss();
            }
        });

        return v;
    }

    public interface DialogReceiptListener {
        void onSendReceipt(String emailSMS);

        void onCloseReceipt();
    }

    /**
     * Stores the job number under the "jobNum" key that onCreate reads back.
     */
    public static void show(FragmentActivity activity, String jobNumber) {
        Bundle args = new Bundle();
        args.putString("jobNum", jobNumber);
        Fragments.show(activity, DialogReceipt.class, args, null);
    }
}
