/*
 * Shows the action buttons for the single selected job and turns taps into dispatch calls that
 * move the job through its statuses. Three event receivers keep the selected job and the last
 * location fix current, and each one calls updateViews. They are built in onCreate and registered
 * only between onResume and onPause. updateViews chooses which buttons show, what they say, and
 * whether proximity settings enable them. One click listener routes taps to helpers such as
 * loadButtonClicked, completeJob and dispatchArrivedDestination, which call Dispatch. Status
 * events for the job then come back on the job status bus and redraw the buttons.
 */
package com.tallemex.tranair.ui.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.AddressUtil;
import com.tallemex.tranair.dispatch.AsyncGeocoder;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.payment.PaymentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

public class JobButtonsFragment extends Fragment {
    private static final String TAG = JobButtonsFragment.class.getSimpleName();
    // injectors
    @Inject Dispatch mDispatch;
    @Inject EventBus<SelectedJobs> mSelectedJobBus;
    @Inject AppSettings mAppSettings;
    @Inject EventBus<JobStatusEvent> mJobStatusBus;
    @Inject EventBus<EventWrapper<Location>> mLocationBus;
    @Inject LanguageSettings mLanguageSettings;
    // receivers
    private EventReceiver<SelectedJobs> mSelectedJobReceiver;
    private EventReceiver<JobStatusEvent> mJobStatusReceiver;
    private EventReceiver<EventWrapper<Location>> mLocationReceiver;
    // selected job and current location
    private Job mSelectedJob;
    /**
     * The last fix from the location bus, null until the first one arrives; while it is null,
     * navigation is disabled and every distance is 0.
     */
    private Location mLocation;

    /**
     * Load and Complete are held as Button because their labels change; the others only need
     * visibility and enabled state.
     */
    private Button mLoadButton;
    private View mCalloutButton;
    private View mNoShowButton;
    private Button mCompleteButton;
    private View mArrivedDestinationButton;
    private View mNavigateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because the receivers below read the injected fields once
        // they are registered in onResume.
        App.getInstance().getInjector().inject(this);

        mSelectedJobReceiver = new EventReceiver<SelectedJobs>() {
            @Override
            public void onEvent(EventBus<SelectedJobs> bus, SelectedJobs jobs) {
                // A multiple selection yields null rather than one of the jobs, so no buttons act
                // on an ambiguous choice.
                mSelectedJob = jobs.isMultiple() ? null : jobs.getSingle();
                updateViews();
            }
        };

        mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
            @Override
            public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
                Job job = event.getJob();
                // When arrive-destination is configured, the driver taps Complete as a separate
                // step. Otherwise an ARRIVED_DESTINATION event for the selected job goes straight
                // on to completeJob, which acts on mSelectedJob.
                if (mAppSettings.hasConfig() && mAppSettings.getConfig().useArriveDestination()) {
                    // Jobs are compared by reference, so only the very object held as the
                    // selection causes a redraw, and events for other jobs are ignored.
                    if (job == mSelectedJob) {
                        updateViews();
                    }
                } else {
                    if (job == mSelectedJob && job.getStatus() == JobStatus.ARRIVED_DESTINATION) {
                        completeJob();
                    } else if (job == mSelectedJob) {
                        updateViews();
                    }
                }
            }
        };

        mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
            @Override
            public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> wrapper) {
                // Each fix replaces the previous one and triggers a redraw, so the proximity
                // gating follows the driver as they move.
                mLocation = wrapper.unwrap();
                updateViews();
            }
        };
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment attach the returned view itself.
        View view = inflater.inflate(R.layout.fragment_job_control, container, false);
        mLoadButton = (Button) view.findViewById(R.id.load_button);
        mCalloutButton = view.findViewById(R.id.callout_button);
        mNoShowButton = view.findViewById(R.id.no_show_button);
        mCompleteButton = (Button) view.findViewById(R.id.complete_button);
        mArrivedDestinationButton = view.findViewById(R.id.arrived_destination_button);
        mNavigateButton = view.findViewById(R.id.navigate_button);

        // One listener serves all six buttons and branches on the tapped view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.arrived_destination_button:
                        dispatchArrivedDestination();
                        break;
                    case R.id.load_button:
                        Log.debug(TAG, "load_button onclick fired");
                        loadButtonClicked();
                        break;
                    case R.id.callout_button:
                        mDispatch.callout(mSelectedJob);
                        break;
                    case R.id.no_show_button:
                        displayNoShowAlert();
                        break;
                    case R.id.complete_button:
                        // In effect Complete is a two-step action. For example, a LOADED job with
                        // arrive-destination off first sends arrived-destination. If the
                        // ARRIVED_DESTINATION event then comes back, mJobStatusReceiver calls
                        // completeJob.
                        if(mSelectedJob.getStatus() == JobStatus.ARRIVED_DESTINATION) {
                            completeJob();
                        } else {
                            dispatchArrivedDestination();
                        }
                        break;
                    case R.id.navigate_button:
                        startNavigation();
                        break;
                }
            }
        };
        mLoadButton.setOnClickListener(listener);
        mCalloutButton.setOnClickListener(listener);
        mNoShowButton.setOnClickListener(listener);
        mCompleteButton.setOnClickListener(listener);
        mNavigateButton.setOnClickListener(listener);
        mArrivedDestinationButton.setOnClickListener(listener);
        return view;
    }

    /**
     * Only the positive button reports the no-show; the negative one just dismisses the dialog.
     */
    private void displayNoShowAlert() {

        new AlertDialog.Builder(getActivity())
                .setTitle("No Show")
                .setMessage("Are you sure you would like to report trip as a no show?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // mSelectedJob is read when Yes is pressed, not when the dialog opens, so
                        // the report goes to the job selected at that moment.
                        mDispatch.noShow(mSelectedJob);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // fragment management

    @Override
    public void onResume() {
        super.onResume();
        Log.debug(TAG, "onResume");
        // Events are handled only while the fragment is resumed, which also keeps getView()
        // non-null inside updateViews.
        mSelectedJobBus.register(mSelectedJobReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
        mLocationBus.register(mLocationReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSelectedJobBus.unregister(mSelectedJobReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        mLocationBus.unregister(mLocationReceiver);
        // After a resume the selection stays null until the selection bus delivers a new one.
        mSelectedJob = null;
    }

    // views

    private void updateViews() {
        if (mSelectedJob == null) {
            getView().setVisibility(View.INVISIBLE);
        } else {
            getView().setVisibility(View.VISIBLE);
            // distance to job
            Address waypoint = nextWaypoint();
            // With no fix or no waypoint the distance is 0, which falls inside any positive range.
            // For example, with no fix yet and a proximity of 200 m, 0 < 200 and the buttons are
            // enabled.
            float metersToWaypoint = distanceToWaypoint(mLocation, waypoint);
            boolean hasProx = mAppSettings.getConfig().hasProximity();
            // For example, with a proximity of 150 and the pickup 320 m away, isInRange is false,
            // so Load, Callout and No Show are disabled below.
            boolean isInRange = metersToWaypoint < mAppSettings.getConfig().getProximity();
            boolean hasDestinationProx = mAppSettings.getConfig().hasDestinationProximity();
            boolean isInDestinationRange = metersToWaypoint < mAppSettings.getConfig().getDestinationProximity();

            mNavigateButton.setEnabled(mLocation != null);

            // assigned, enroute or arrived at origin
            JobStatus jobStatus = mSelectedJob.getStatus();
            // These are the pickup-side statuses, where Load, Callout and No Show are shown and
            // the completion buttons are hidden.
            if (jobStatus == JobStatus.ASSIGNED || jobStatus == JobStatus.ENROUTE || jobStatus == JobStatus.ARRIVED_ORIGIN) {
                //check if assigned status and arrive origin is enabled
                if (jobStatus == JobStatus.ASSIGNED) {
                    // Enroute wins over arrive-origin, in the same order loadButtonClicked uses;
                    // with both on, the label is "Enroute".
                    if (mAppSettings.hasConfig() && (mAppSettings.getConfig().useArriveOrigin() || mAppSettings.getConfig().useEnroute())) {
                        if (mAppSettings.getConfig().useEnroute()) {
                            mLoadButton.setText("Enroute");
                        } else  {
                            mLoadButton.setText(R.string.origin);
                        }
                    } else {
                        mLoadButton.setText(R.string.load);
                    }
                }  else if (jobStatus == JobStatus.ENROUTE) {
                    // From ENROUTE the next Load tap sends arrivedOrigin, so the label names that
                    // step.
                    mLoadButton.setText("Origin");
                } else {
                    mLoadButton.setText(R.string.load);
                }

                mLoadButton.setVisibility(View.VISIBLE);
                // Callout is offered only when the job has a phone number.
                mCalloutButton.setVisibility(mSelectedJob.hasPhone() ? View.VISIBLE : View.GONE);
                mNoShowButton.setVisibility(View.VISIBLE);
                mCompleteButton.setVisibility(View.GONE);
                mArrivedDestinationButton.setVisibility(View.GONE);

                // When no proximity is configured, these buttons keep whatever enabled state they
                // already had.
                if (hasProx) {
                    Log.debug(TAG, "has proximity: " + mAppSettings.getConfig().getProximity());
                    mLoadButton.setEnabled(isInRange);
                    mCalloutButton.setEnabled(isInRange);
                    mNoShowButton.setEnabled(isInRange);
                }

            } else if (jobStatus == JobStatus.LOADED || jobStatus == JobStatus.ARRIVED_DESTINATION) {
                // if payment is enabled
                int completeText = mSelectedJob.hasPricing() ? R.string.payment : R.string.complete;

                // Here the arrived-destination button is gated by distance to the dropoff. A
                // LOADED job with no dropoff has a distance of 0, so the button stays enabled.
                if (jobStatus == JobStatus.LOADED) {
                    //check if we should check destination arrive status first
                    if (mAppSettings.hasConfig() && mAppSettings.getConfig().useArriveDestination()) {
                        mCompleteButton.setVisibility(View.GONE);
                        mArrivedDestinationButton.setVisibility(View.VISIBLE);
                        if (hasDestinationProx) {
                            mArrivedDestinationButton.setEnabled(isInDestinationRange);
                        } else {
                            mArrivedDestinationButton.setEnabled(true);
                        }
                    } else {
                        mCompleteButton.setVisibility(View.VISIBLE);
                        mCompleteButton.setText(completeText);
                        mCompleteButton.setEnabled(true);
                        mArrivedDestinationButton.setVisibility(View.GONE);

                    }
                } else {
                    // At ARRIVED_DESTINATION, Complete is always shown and enabled, whatever the
                    // proximity.
                    mCompleteButton.setText(completeText);
                    mCompleteButton.setVisibility(View.VISIBLE);
                    mArrivedDestinationButton.setVisibility(View.GONE);
                    mCompleteButton.setEnabled(true);
                }

                // Statuses outside both branches leave the buttons exactly as they were, though
                // the view itself stays visible.
                mLoadButton.setVisibility(View.GONE);
                mCalloutButton.setVisibility(View.GONE);
                mNoShowButton.setVisibility(View.GONE);

            }
        }
    }

    private Address nextWaypoint() {
        if (mSelectedJob == null) {
            return null;
        } else if (mSelectedJob.getStatus() == JobStatus.ASSIGNED) {
            return mSelectedJob.getPickup();
        } else if (mSelectedJob.getStatus() == JobStatus.LOADED && mSelectedJob.hasDropoff()) {
            return mSelectedJob.getDropoff();
        } else {
            return null;
        }
    }

    /**
     * distanceBetween writes the distance in meters to result[0]; a one-element array is enough
     * because the bearings are not needed.
     */
    private static float distanceToWaypoint(Location location, Address address) {
        float metersToWaypoint = 0;
        if (location != null && address != null) {
            float result[] = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    address.getLatitude(), address.getLongitude(), result);
            metersToWaypoint = result[0];
        }
        return metersToWaypoint;
    }

    private void startNavigation() {
        Address address = nextWaypoint();
        // With no waypoint the query stays empty, and the intent is still sent.
        String uri = "google.navigation:q=";
        if (address != null) {
            String firstLine = address.getAddressLine(0);
            // The text form is used only when the first address line is non-empty; otherwise
            // coordinates are used, e.g. "q=45.5,-73.6".
            if (firstLine != null && !firstLine.isEmpty()) {
                try {
                    // URLEncoder turns spaces into '+', e.g. "12 Main St" becomes "12+Main+St".
                    uri += URLEncoder.encode(formatAddress(address), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    uri += address.getLatitude() + "," + address.getLongitude();
                }
            } else {
                uri += address.getLatitude() + "," + address.getLongitude();
            }
        }
        Log.debug(TAG, "desitnation uri: " + uri);
        Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // If no installed app handles the intent, a toast appears instead. The host activity has
        // to be a TranAirActivity for the cast below.
        if (navIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            ((TranAirActivity) getActivity()).stopTaskProtection();
            startActivity(navIntent);
        } else {
            Toast.makeText(getActivity(), R.string.missing_google_nav, Toast.LENGTH_SHORT).show();
        }
    }

    private String formatAddress(Address address) {
        StringBuilder dest = new StringBuilder();
        // With no address lines, this falls back to coordinates. Otherwise it builds the address
        // from its parts, leaving out missing ones, and with no parts falls back to coordinates.
        if (address.getMaxAddressLineIndex() < 0) {
            dest.append(address.getLatitude());
            dest.append(',');
            dest.append(address.getLongitude());
        } else {
            // The parts go in the order number, street, locality, region. For example, "12", "Main
            // St", null, "QC" gives "12 Main St QC", and the trailing space is trimmed on return.
            for (String part : new String[] {address.getSubThoroughfare(), address.getThoroughfare(),
                    address.getLocality(), address.getAdminArea()}) {
                if (part != null) {
                    dest.append(part).append(' ');
                }
            }
        }
        // The builder is empty only when address lines exist but all four parts are null; the
        // coordinates are used in that case.
        return dest.length() > 0 ? dest.toString().trim() : address.getLatitude() + "," + address.getLongitude();
    }

    /**
     * Reverse-geocodes the current location to use as the dropoff of the job. If the geocoder
     * returns null, a coordinate-only Address is used instead. mLocation must be non-null.
     */
    private void sendArrivedDestination(final Job job) {
        // The fix is captured at tap time, so the callback uses it even if mLocation changes
        // before the geocoder returns.
        final Location location = mLocation;
        Geocoder geocoder = new Geocoder(getActivity(), mLanguageSettings.getPreferredLocale());
        new AsyncGeocoder(location, geocoder) {
            @Override
            protected void onPostExecute(Address address) {
                if (address != null) {
                    // The geocoded address is sanitized before it is stored on the job and sent.
                    AddressUtil.sanitize(address);
                    job.setDropoff(address);
                    mDispatch.arrivedDestination(job, address);
                } else {
                    // This fallback has no address lines, so both formatAddress and
                    // JobFormatter.appendAddress show it as coordinates.
                    Address dropoff = new Address(mLanguageSettings.getPreferredLocale());
                    dropoff.setLatitude(location.getLatitude());
                    dropoff.setLongitude(location.getLongitude());
                    job.setDropoff(dropoff);
                    mDispatch.arrivedDestination(job, dropoff);
                }
            }
        }.execute();
    }

    private void loadButtonClicked() {
        // When a job is ASSIGNED the order is enroute, then arrive-origin, then load, the same
        // precedence as the Load label in updateViews.
        if (mSelectedJob.getStatus() == JobStatus.ASSIGNED) {
            // if assigned, go enroute or arrive at origin when configured, otherwise load
            if (mAppSettings.hasConfig()) {
                if (mAppSettings.getConfig().useEnroute()) {
                    mDispatch.enroute(mSelectedJob);
                } else if (mAppSettings.getConfig().useArriveOrigin()) {
                    mDispatch.arrivedOrigin(mSelectedJob);
                } else {
                    loadTrip();
                }
            } else {
                loadTrip();
            }
        } else if (mSelectedJob.getStatus() == JobStatus.ENROUTE) {
            mDispatch.arrivedOrigin(mSelectedJob);
        }  else if (mSelectedJob.getStatus() == JobStatus.ARRIVED_ORIGIN) {
           loadTrip();
        }  else {
            loadTrip();
        }
    }

    private void loadTrip() {
        // promptMileage is read from the config without a hasConfig check.
        mDispatch.load(mSelectedJob, mAppSettings.getConfig().promptMileage());
    }

    private void completeJob() {
        // A priced job goes to the payment screen, which gets only the job number; otherwise the
        // job is completed directly.
        if (mSelectedJob.hasPricing()) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("com.tallemex.tranair.EXTRA_JOB_NUMBER", mSelectedJob.getNumber());
            startActivity(intent);
        } else {
            mDispatch.complete(mSelectedJob, mAppSettings.getConfig().promptMileage());
        }
    }

    private void dispatchArrivedDestination() {
        // An existing dropoff is not resent, so null is passed, as it is with no location fix. Only
        // a job without a dropoff gets the geocoded current position.
        if (mSelectedJob.getDropoff() != null || mLocation == null) {
            mDispatch.arrivedDestination(mSelectedJob, null);
        } else {
            sendArrivedDestination(mSelectedJob);
        }
    }
}
