/*
 * Shows a title-less dialog where the driver picks cash, credit or account payment for one job,
 * and reports the choice to the host activity. show() packs the job number and rating flag into
 * arguments. onCreate reads them back, injects dependencies and looks up the job, which
 * onCreateView uses to decide which buttons are enabled. A click on an enabled button calls the
 * activity's PaymentTypeDialogListener and dismisses the dialog, so the host must implement that
 * interface.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.PaymentType;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

public class PaymentTypeDialog extends DialogFragment {

    @Inject
    Dispatch mDispatch;
    @Inject
    AppSettings mSettings;
    @Inject
    ObjectMapper mMapper;
    @Inject
    HttpClient mClient;

    private boolean mRatePassenger;
    private Job mJob;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jobNum = getArguments().getString("jobNum");
        mRatePassenger = getArguments().getBoolean("ratePassenger");
        // Injection has to come before the next line, because mDispatch is null until the injector
        // fills it.
        App.getInstance().getInjector().inject(this);
        // The job is looked up once per creation, and onCreateView dereferences it, so the job
        // number given to show() has to resolve to a job.
        mJob = mDispatch.getJob(jobNum);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove the title bar from the dialog fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.dialog_payment_type, container, false);

        // Account jobs can only be paid on account; other jobs can't use account
        if(mJob.hasAccount()) {
            v.findViewById(R.id.button_cash).setEnabled(false);
            v.findViewById(R.id.button_credit).setEnabled(false);
        } else {
            v.findViewById(R.id.button_account).setEnabled(false);
        }

        // Set up a listener for the payment type buttons
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getActivity() is cast on each click, so a host that does not implement
                // PaymentTypeDialogListener fails with a ClassCastException here rather than when
                // the dialog opens.
                switch (view.getId()) {
                    case R.id.button_cash:
                        ((PaymentTypeDialogListener)getActivity()).onPaymentTypeSelected(PaymentType.CASH);
                        PaymentTypeDialog.this.dismiss();
                        break;
                    case R.id.button_credit:
                        ((PaymentTypeDialogListener)getActivity()).onPaymentTypeSelected(PaymentType.CREDIT);
                        PaymentTypeDialog.this.dismiss();
                        break;
                    case R.id.button_account:
                        ((PaymentTypeDialogListener)getActivity()).onPaymentTypeSelected(PaymentType.ACCOUNT);
                        PaymentTypeDialog.this.dismiss();
                        break;
                }
            }
        };


        // Enable the Credit button only if payment processing is on and the OpenEdge app is installed
        if (!(mSettings.getConfig().usePaymentProcessing() && isPackageInstalled("com.openedgepay.openedgemobile", getActivity()))) {
        // This check can only disable Credit further: an account job keeps it disabled even when
        // processing is on and the app is installed.
        v.findViewById(R.id.button_credit).setEnabled(false);
        }
        // One listener serves all three buttons, and disabled buttons deliver no clicks, so only
        // the payment types allowed above can be chosen.
        v.findViewById(R.id.button_cash).setOnClickListener(listener);
        v.findViewById(R.id.button_credit).setOnClickListener(listener);
        v.findViewById(R.id.button_account).setOnClickListener(listener);

        return v;
    }

    public interface PaymentTypeDialogListener {
        void onPaymentTypeSelected(PaymentType type);
    }

    /**
     * The "jobNum" and "ratePassenger" keys written here must match the keys onCreate reads.
     */
    public static void show(FragmentActivity activity, String jobNum, boolean ratePassenger) {
        Bundle args = new Bundle();
        args.putString("jobNum", jobNum);
        args.putBoolean("ratePassenger", ratePassenger);
        Fragments.show(activity, PaymentTypeDialog.class, args, null);
    }

    /**
     * Presence is tested by asking PackageManager for the package's info: a found package returns
     * normally, and NameNotFoundException means it is absent. The GET_ACTIVITIES flag only affects
     * what the info holds, not the result.
     */
    public static boolean isPackageInstalled (String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
