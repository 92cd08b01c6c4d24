/*
 * Shows the running fare for the one selected job in a text view, with a meter toggle button and a
 * wait-time button, all driven by events from several buses. The selected-job and job-status
 * receivers decide which views appear, based on the job's status and its soft-meter and wait-time
 * flags. setSoftMeterDisplay turns the display setting read in onCreate into a setVisibility call,
 * which shows or hides the fare through showMeterDisplay or hideMeterDisplay. Meter and wait-time
 * events change the text only when their job number matches the selected job, ignoring case. Fare
 * updates are switched on and off by broadcasting MeterDisplayEvent, and receivers only listen
 * between onResume and onPause.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.PricingItem;
import com.tallemex.tranair.dispatch.SelectedJobs;

import javax.inject.Inject;

/**
 * The Fragment containing the meter-related UI
 */
public class SoftMeterDisplayFragment extends Fragment {
    private static final String TAG = SoftMeterDisplayFragment.class.getSimpleName();

    @Inject
    EventBus<SoftMeterUpdateMeterEvent> mSoftMeterStatusBus;
    @Inject
    EventBus<SelectedJobs> mSelectedJobBus;
    @Inject
    EventBus<JobStatusEvent> mJobStatusBus;
    @Inject
    EventBus<MeterDisplayEvent> mMeterDisplayBus;
    @Inject
    EventBus<WaitTimeUpdateEvent> mWaitTimeStatusBus;
    @Inject
    AppSettings mAppSettings;

    private EventReceiver<SelectedJobs> mSelectedJobReceiver;
    private EventReceiver<SoftMeterUpdateMeterEvent> mSoftMeterStatusReceiver;
    private EventReceiver<WaitTimeUpdateEvent> mWaitTimeStatusReceiver;
    private EventReceiver<JobStatusEvent> mJobStatusReceiver;

    private Button mMeterDisplayButton;
    private Button mWaitDisplayButton;
    private TextView mMeterRate;

    /**
     * Null when nothing or several jobs are selected, and also cleared in onPause; the event
     * receivers check it before use.
     */
    private Job mSelectedJob;
    private float mCurrentFare;
    /**
     * Latest wait-time fare reported for the selected job, added to every meter reading shown; a
     * meter fare of 12.50 with a wait fare of 1.75 displays 14.25.
     */
    private float mCurrentWaitTimeFare = 0f;

    /**
     * True while wait timing is active. While set, the meter button is disabled, wait events write
     * the fare in yellow, and hiding or showing the meter leaves the fare update request alone.
     */
    private boolean mIsWaitTime;

    /**
     * Stays VISIBLE until onCreate reads the setting; a missing or unknown setting also ends up as
     * VISIBLE.
     */
    private SoftMeterDisplay mSoftMeterDisplayConfig = SoftMeterDisplay.VISIBLE;

    /**
     * ALWAYS shows the fare with no toggle button, VISIBLE shows the button with the fare on,
     * HIDDEN shows the button with the fare off, and NEVER shows neither.
     */
    private enum SoftMeterDisplay {
        ALWAYS,
        NEVER,
        VISIBLE,
        HIDDEN,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the settings read on the next line uses mAppSettings.
        App.getInstance().getInjector().inject(this);
        setSoftMeterDisplayConfigFromSettings();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_soft_meter_display, container, false);

        mMeterDisplayButton = v.findViewById(R.id.meter_display_button);
        mWaitDisplayButton = v.findViewById(R.id.meter_display_wait_button);
        mMeterRate = v.findViewById(R.id.meter_rate_text);
        // One listener serves both buttons and branches on the id of the clicked view.
        View.OnClickListener buttonHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.meter_display_button:
                        // Visibility of the fare text is the toggle state: visible means the next
                        // tap hides it and stops updates, anything else shows it.
                        if (mMeterRate.getVisibility() == View.VISIBLE) {
                            hideMeterDisplay();
                        } else {
                            showMeterDisplay();
                        }
                        break;

                    case R.id.meter_display_wait_button:
                        // Leaving wait mode clears the flag before the meter display is rebuilt,
                        // so showMeterDisplay asks for normal fare updates instead of wait-time
                        // ones; the job's wait timer is paused last.
                        if (mIsWaitTime) {
                            mIsWaitTime = false;
                            if (mSelectedJob.hasSoftMeter()) {
                                setSoftMeterDisplay(mSelectedJob.hasSoftMeter());
                            }
                            resetWaitTimeDisplay();
                            mSelectedJob.pauseWaitTime();
                        } else {
                            // The flag must be set before requestFareUpdates, because the
                            // broadcast event carries mIsWaitTime and this request must be for
                            // wait-time fares.
                            mIsWaitTime = true;
                            mSelectedJob.restartWaitTime();
                            requestFareUpdates(true);
                            setWaitTimeDisplay();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        mMeterDisplayButton.setOnClickListener(buttonHandler);
        mWaitDisplayButton.setOnClickListener(buttonHandler);

        // Receivers are built here rather than in onCreate because their handlers use the views
        // found above; they only start listening in onResume.
        setReceivers();
        setWaitTimeReceiver();

        return v;
    }

    /**
     * The wait fare is stored for every event that matches the selected job, even outside wait
     * mode, so later meter readings still include it; the text is only rewritten, in yellow, while
     * in wait mode.
     */
    private void setWaitTimeReceiver() {
        mWaitTimeStatusReceiver = new EventReceiver<WaitTimeUpdateEvent>() {
            @Override
            public void onEvent(EventBus<WaitTimeUpdateEvent> eventBus, WaitTimeUpdateEvent event) {
                Log.d("MeterDisplay", "current wait time fare is: " + event.getCurrentWaitFare());
                if (mSelectedJob != null) {
                    String waitTimeJobNumber = event.getJobNumber();

                    if (waitTimeJobNumber.equalsIgnoreCase(mSelectedJob.getNumber())) {
                        Log.d("MeterDisplay", "current wait time job number same");

                        mCurrentWaitTimeFare = event.getCurrentWaitFare();
                        Log.d("MeterDisplay", "current wait time fare " + mCurrentWaitTimeFare);
                        if (mIsWaitTime) {
                            Log.d("MeterDisplay", "is wait time updating meter text");
                            updateMeterText(mCurrentWaitTimeFare, true, R.color.meterYellow);
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the receivers for meter readings, job selection and job status changes; none of them
     * is registered here.
     */
    private void setReceivers() {
        mSoftMeterStatusReceiver = new EventReceiver<SoftMeterUpdateMeterEvent>() {

            @Override
            public void onEvent(EventBus<SoftMeterUpdateMeterEvent> softMeterUpdateMeterEventEventBus,
                                SoftMeterUpdateMeterEvent softMeterUpdateMeterEvent) {
                String currentFareJobNumber = softMeterUpdateMeterEvent.getJobNumber();
                // A reported fare of 10.00 plus a stored wait fare of 2.50 is shown as 12.50 in
                // red, but only when the event's job number matches the selected job.
                float newMeterReading = softMeterUpdateMeterEvent.getCurrentFare() + mCurrentWaitTimeFare;

                Log.d("MeterDisplay", "SoftMeterUpdateMeterEvent");
                if (mSelectedJob != null) {
                    String selectedJobNumber = mSelectedJob.getNumber();

                    if (currentFareJobNumber.equalsIgnoreCase(selectedJobNumber)) {
                        updateMeterText(newMeterReading, true, R.color.meterRed);
                        Log.d("MeterDisplay", "current fare is: " + newMeterReading);
                    }
                }
            }

        };

        mSelectedJobReceiver = new EventReceiver<SelectedJobs>() {

            @Override
            public void onEvent(EventBus<SelectedJobs> selectedJobsEventBus,
                                SelectedJobs selectedJobs) {
                Log.d(TAG, "SelectedJobs");
                // A selection of several jobs is treated the same as no selection.
                mSelectedJob = selectedJobs.isMultiple() ? null : selectedJobs.getSingle();
                if (mSelectedJob == null) {
                    Log.d(TAG, "selected job is null...");
                }
                // Both totals are cleared so the previous job's wait fare is not added to the new
                // job's readings.
                mCurrentFare = 0f;
                mCurrentWaitTimeFare = 0f;
                // Only a LOADED job gets the meter and wait views. Any other case hides both,
                // writes 0.00 without changing the text's visibility, and, if a job is selected,
                // asks for its fare updates to stop.
                if (mSelectedJob != null && mSelectedJob.getStatus() == JobStatus.LOADED) {
                    setWaitVisibility(mSelectedJob.hasWaitTime());
                    setSoftMeterDisplay(mSelectedJob.hasSoftMeter());
                } else {
                    setSoftMeterDisplay(false);
                    setWaitVisibility(false);
                    updateMeterText(0f, false, R.color.meterRed);
                    if (mSelectedJob != null) {
                        requestFareUpdates(false);
                    }
                }
            }

        };

        // Reacts only to events whose job number matches the selected job. The status tested is
        // read from mSelectedJob, not from the event's job. For LOADED or ARRIVED_DESTINATION, the
        // wait and meter views are set up again.
        mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
            @Override
            public void onEvent(EventBus<JobStatusEvent> jobStatusEventEventBus,
                                JobStatusEvent jobStatusEvent) {
                Log.d(TAG, "mJobStatusReceiver: " + jobStatusEvent.getJob().getStatus() +
                        " job number: " + jobStatusEvent.getJob().getNumber());
                if (mSelectedJob != null) {
                    if (mSelectedJob.getNumber().equalsIgnoreCase(jobStatusEvent.getJob().getNumber())) {
                        if (mSelectedJob.getStatus() == JobStatus.LOADED ||
                                mSelectedJob.getStatus() == JobStatus.ARRIVED_DESTINATION) {
                            setWaitVisibility(mSelectedJob.hasWaitTime());
                            setSoftMeterDisplay(mSelectedJob.hasSoftMeter());
                        }

                    }
                }
            }
        };
    }

    /**
     * Needs a selected job. The event carries the job number, the current wait flag and whether
     * updates are wanted, so callers set mIsWaitTime before calling.
     */
    private void requestFareUpdates(boolean requestUpdates) {
        Log.d("MeterDisplay", "requestFareUpdates for job: " + mSelectedJob.getNumber() +
                "for wait time: " + mIsWaitTime + " enabled: " + " " + requestUpdates);
        mMeterDisplayBus.broadcast(new MeterDisplayEvent(mSelectedJob.getNumber(), mIsWaitTime,
                requestUpdates));
    }

    /**
     * A job without a soft meter hides the fare and its button. Otherwise the display setting
     * picks the three setVisibility flags, and NEVER hides both just as a job without a meter
     * would.
     */
    private void setSoftMeterDisplay(boolean isSoftMeter) {
        /**
         * Figure out when to show or hide the meter display and its button
         */
        if (isSoftMeter) {
            boolean showDisplayButton = false;
            boolean showMeterOn = false;
            switch (mSoftMeterDisplayConfig) {
                case ALWAYS:
                    Log.d(TAG, "ALWAYS");
                    showDisplayButton = false;
                    showMeterOn = true;
                    setVisibility(true, showDisplayButton, showMeterOn);
                    break;

                case VISIBLE:
                    showDisplayButton = true;
                    showMeterOn = true;
                    setVisibility(true, showDisplayButton, showMeterOn);
                    break;

                case HIDDEN:
                    showDisplayButton = true;
                    showMeterOn = false;
                    setVisibility(true, showDisplayButton, showMeterOn);
                    break;

                case NEVER:
                    showDisplayButton = false;
                    showMeterOn = false;
                    setVisibility(false, showDisplayButton, showMeterOn);
                    break;

                // All four settings are covered above; any other value would act like VISIBLE.
                default:
                    showDisplayButton = true;
                    showMeterOn = true;
                    setVisibility(true, showDisplayButton, showMeterOn);
                    break;
            }
        } else {
            setVisibility(false, false, false);
        }

    }

    /**
     * INVISIBLE keeps the text's layout space. In wait mode the stop request is skipped, since the
     * running request then belongs to wait timing. The button then offers to show the meter.
     */
    private void hideMeterDisplay() {
        mMeterRate.setVisibility(View.INVISIBLE);
        if (!mIsWaitTime) {
            requestFareUpdates(false);
        }
        mMeterDisplayButton.setText(R.string.meter);
    }

    /**
     * Shows the subtotal of the first valid pricing item of type "meter" (ignoring case) plus the
     * stored wait fare right away, without waiting for the next meter event. With no such item,
     * the text keeps its previous value.
     */
    private void showMeterDisplay() {
        mMeterRate.setVisibility(View.VISIBLE);
        if (!mIsWaitTime) {
            requestFareUpdates(true);
        }
        mMeterDisplayButton.setText(R.string.hide);
        for (PricingItem pricingItem : mSelectedJob.getPricingItems()) {
            if (pricingItem != null && pricingItem.isValid()) {
                if (pricingItem.getType().equalsIgnoreCase("meter")) {
                    Log.d(TAG, "showMeterDisplay: " + pricingItem.getSubtotal().toString());
                    updateMeterText(pricingItem.getSubtotal().floatValue() + mCurrentWaitTimeFare,
                            true, R.color.meterRed);
                    break;
                }
            }
        }
    }

    /**
     * Disables the meter toggle while waiting and shows the subtotal of the first valid "wait"
     * item in yellow; this value does not include the meter fare.
     */
    private void setWaitTimeDisplay() {
        mMeterDisplayButton.setEnabled(false);
        mWaitDisplayButton.setText(getResources().getString(R.string.resume));
        for (PricingItem pricingItem : mSelectedJob.getPricingItems()) {
            if (pricingItem != null && pricingItem.isValid()) {
                if (pricingItem.getType().equalsIgnoreCase("wait")) {
                    Log.d(TAG, "setWaitTimeDisplay: " + pricingItem.getSubtotal().toString());
                    updateMeterText(pricingItem.getSubtotal().floatValue(), true, R.color.meterYellow);
                    break;
                }
            }
        }
    }

    /**
     * Only restores the button label and state; the wait flag and the fare text are left to the
     * caller.
     */
    private void resetWaitTimeDisplay() {
        mWaitDisplayButton.setText(getResources().getString(R.string.wait));
        mMeterDisplayButton.setEnabled(true);
    }

    /**
     * If the job's wait timer is already running, for example when the job is selected again, wait
     * mode is entered again with updates requested. Without wait time, the button is removed from
     * the layout and wait mode ends.
     */
    private void setWaitVisibility(boolean isWaitVisible) {
        if (isWaitVisible) {
            mWaitDisplayButton.setVisibility(View.VISIBLE);
            if (mSelectedJob.isWaitTimeRunning()) {
                Log.d(TAG, "isWaitTimeRunning");
                mIsWaitTime = true;
                requestFareUpdates(true);
                setWaitTimeDisplay();
            }
        } else {
            mWaitDisplayButton.setVisibility(View.GONE);
            mIsWaitTime = false;
            resetWaitTimeDisplay();
        }
    }

    /**
     * The first flag decides whether the meter appears at all, the second shows the toggle button,
     * and the third whether the fare starts on. Turning the fare on or off here also sends the
     * matching fare update request.
     */
    private void setVisibility(boolean showMeterDisplay, boolean showMeterDisplayButton,
                               boolean showMeterOn) {
        if (!showMeterDisplay) {
            mMeterRate.setVisibility(View.INVISIBLE);
            mMeterDisplayButton.setVisibility(View.GONE);
        } else {
            if (showMeterOn) {
                showMeterDisplay();
            } else {
                hideMeterDisplay();
            }

            if (showMeterDisplayButton) {
                mMeterDisplayButton.setVisibility(View.VISIBLE);
            } else {
                mMeterDisplayButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The currency string comes first, then the fare with two decimals; 7.5 becomes the currency
     * string followed by 7.50, using the default locale's format. When makeVisible is false, the
     * text's visibility is left as it was.
     */
    private void updateMeterText(float fareToDisplay, boolean makeVisible, int colorResource) {
        Log.d(TAG, "string current: " + fareToDisplay);
        String displayFare = getResources().getString(R.string.default_currency) +
                String.format("%.2f", fareToDisplay);
        mMeterRate.setText(displayFare);
        mMeterRate.setTextColor(ContextCompat.getColor(getActivity(), colorResource));
        if (makeVisible) {
            mMeterRate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Paired with the unregister calls in onPause, so no receiver runs while the fragment is
        // paused.
        mSelectedJobBus.register(mSelectedJobReceiver);
        mSoftMeterStatusBus.register(mSoftMeterStatusReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
        mWaitTimeStatusBus.register(mWaitTimeStatusReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        mSelectedJobBus.unregister(mSelectedJobReceiver);
        mSoftMeterStatusBus.unregister(mSoftMeterStatusReceiver);
        mWaitTimeStatusBus.unregister(mWaitTimeStatusReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        // With the selection cleared, meter, wait and status events are ignored after resuming
        // until a new SelectedJobs event arrives.
        mSelectedJob = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Matches the configured string ignoring case, so "Hidden" gives HIDDEN; a null value is
     * treated as "visible", and any other value also gives VISIBLE.
     */
    private void setSoftMeterDisplayConfigFromSettings() {
        String softMeterVisibilityString = mAppSettings.getConfig().getMeterDisplay();
        if (softMeterVisibilityString == null) {
            softMeterVisibilityString = "visible";
        }

        if (softMeterVisibilityString.equalsIgnoreCase("always")) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.ALWAYS;
        } else if (softMeterVisibilityString.equalsIgnoreCase("never")) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.NEVER;
        } else if (softMeterVisibilityString.equalsIgnoreCase("visible")) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.VISIBLE;
        } else if (softMeterVisibilityString.equalsIgnoreCase("hidden")) {
            mSoftMeterDisplayConfig = SoftMeterDisplay.HIDDEN;
        } else {
            mSoftMeterDisplayConfig = SoftMeterDisplay.VISIBLE;
        }
    }


}
