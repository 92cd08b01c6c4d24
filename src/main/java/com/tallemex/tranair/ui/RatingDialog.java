/*
 * A dialog for rating one job. It is created through show with a job number argument, and in
 * onCreate it looks up that Job through Dispatch. It shows a RatingBar and a submit button.
 * Submitting sends the rating and job number to Dispatch, tells the host activity through
 * RatingDialogListener, and then dismisses the dialog.
 */
package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;

public class RatingDialog extends DialogFragment {

    private static final String TAG = RatingDialog.class.getSimpleName();

    Dispatch mDispatch;
    private Job mJob;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "jobNum" argument is set by the static show; creating the dialog without arguments
        // would leave getArguments null here.
        final String jobNum = getArguments().getString("jobNum");

        ((App) getActivity().getApplication()).getInjector().inject(this);
        mJob = mDispatch.getJob(jobNum);
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // The title is removed before the layout is inflated, since window features must be
        // requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View dialogView = inflater.inflate(R.layout.dialog_rating, container);

        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_ratingBar);

        // Submit button
        dialogView.findViewById(R.id.rating_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                Log.debug(TAG, "onClick");

                // The star value read from the bar is sent along with the job number held since
                // onCreate.
                mDispatch.rate(ratingBar.getRating(), mJob.getNumber());
                ((RatingDialogListener) getActivity()).onRatingSelected();
                RatingDialog.this.dismiss();
            }
        });

        return dialogView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    public static void show(final FragmentActivity activity, final String jobNum) {
        // The job number travels in the fragment arguments, so onCreate can read it, including
        // when the system recreates the fragment.
        final Bundle args = new Bundle();
        args.putString("jobNum", jobNum);
        Fragments.show(activity, RatingDialog.class, args, null);
    }

    public static void dismiss(final FragmentActivity activity) {
        Fragments.dismiss(activity, RatingDialog.class);
    }

    /**
     * The host activity must implement this interface, because submit casts getActivity to it.
     * onRatingSelected runs after the rating is sent and before the dialog is dismissed.
     */
    public interface RatingDialogListener {
        public void onRatingSelected();
    }

}
