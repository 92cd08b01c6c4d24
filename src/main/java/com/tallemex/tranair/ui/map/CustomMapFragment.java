/*
 * Shows a Google map with markers for the device location and for the pickup and drop-off of the
 * single selected job, and keeps the camera framing them. Three event-bus receivers, registered
 * only between onResume and onPause, update the shared fields mJob and mLocation and then redraw
 * markers and re-run the automatic zoom. Map calls wait until getMapAsync has delivered mMap, so
 * the update methods return early while it is null. Tapping a marker centres on it and enables
 * gestures, suspending automatic zoom until that marker is tapped again or the selected job or its
 * status changes.
 */
package com.tallemex.tranair.ui.map;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.fqwireless.taxicommander.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CustomMapFragment extends MapFragment {

    @Inject EventBus<EventWrapper<Location>> mLocationBus;
    @Inject EventBus<SelectedJobs> mSelectedJobBus;
    @Inject EventBus<JobStatusEvent> mJobStatusBus;

    private GoogleMap mMap;
    private Job mJob;
    private Location mLocation;

    private Marker mPickupMarker;
    private Marker mDropoffMarker;
    private Marker mLocationMarker;
    /**
     * The marker the user tapped to centre on; while it is non-null smartZoom does nothing and map
     * gestures stay enabled.
     */
    private Marker mCenteredMarker;

    /**
     * Pixel height of the pickup icon bitmap, which smartZoom uses to leave room above the
     * northernmost point, because markers are anchored at their bottom centre.
     */
    private int mMarkerHeight;

    private final EventReceiver<SelectedJobs> mSelectedJobReceiver = new EventReceiver<SelectedJobs>() {
        @Override public void onEvent(EventBus<SelectedJobs> eventBus, SelectedJobs jobs) {
            // A multi-job selection clears mJob, so only the location marker remains and the
            // camera follows it. Markers are cleared first because updateJobMarkers never moves an
            // existing marker, so a new job's markers would otherwise stay at the old positions.
            mJob = jobs.isMultiple() ? null : jobs.getSingle();
            clearJobMarkers();
            updateJobMarkers();
            enableSmartZoom();
        }
    };

    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override public void onEvent(EventBus<JobStatusEvent> eventBus, JobStatusEvent jobStatusEvent) {
            // Compares by reference, so only events carrying the very object currently selected
            // redraw markers; a status change can add or remove the pickup marker, which is shown
            // only while the job is ASSIGNED.
            if (jobStatusEvent.getJob() == mJob) {
                updateJobMarkers();
                enableSmartZoom();
            }
        }
    };

    private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
        @Override public void onEvent(EventBus<EventWrapper<Location>> eventBus, EventWrapper<Location> wrapper) {
            // Calls smartZoom rather than enableSmartZoom, so a marker the user centred on keeps
            // the camera while fixes arrive.
            mLocation = wrapper.unwrap();
            updateLocationMarker();
            smartZoom();
        }
    };

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getInjector().inject(this);

        mMarkerHeight = BitmapFactory.decodeResource(getResources(), R.drawable.marker_pickup).getHeight();

        getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap map) {
                //initialize default values
                mMap = map;

                // A restored fragment gets a new map too, so it is set up each time; only the
                // camera, which the restored map keeps, is not moved.
                mMap.getUiSettings().setAllGesturesEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.setBuildingsEnabled(true);
                mMap.setPadding(10, 10, 10, 10);

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override public boolean onMarkerClick(Marker marker) {
                        // Tapping the centred marker again returns to automatic zoom; tapping any
                        // other marker, the location marker included, centres on it. Returning
                        // true consumes the tap, so the map's default marker handling does not
                        // run.
                        if (marker.equals(mCenteredMarker)) {
                            enableSmartZoom();
                        } else {
                            centerMarker(marker);
                        }
                        return true;
                    }
                });

                // Only a fresh start jumps to a fixed wide default view; the calls below then draw
                // whatever job and location are already known and refine the camera.
                if (savedInstanceState == null)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.8, -96), 3.5f));
                updateLocationMarker();
                updateJobMarkers();
                smartZoom();
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        mSelectedJobBus.register(mSelectedJobReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
        mLocationBus.register(mLocationReceiver);
    }

    @Override public void onPause() {
        super.onPause();
        mSelectedJobBus.unregister(mSelectedJobReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        mLocationBus.unregister(mLocationReceiver);
    }

    private void clearJobMarkers() {
        if (mMap == null)
            return;

        if (mPickupMarker != null) {
            mPickupMarker.remove();
            mPickupMarker = null;
        }

        if (mDropoffMarker != null) {
            mDropoffMarker.remove();
            mDropoffMarker = null;
        }
    }

    private void updateJobMarkers() {
        if (mMap == null)
            return;

        // Each marker is created only when missing and removed only when no longer wanted; the
        // drop-off is shown whenever the job has one, the pickup only while its status is
        // ASSIGNED.
        if (mDropoffMarker == null && mJob != null && mJob.hasDropoff()) {
            mDropoffMarker = mMap
                    .addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                                                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dropoff))
                                                  .position(mJob.getDropoffLatLng())
                                                  .draggable(false));
        } else if (mDropoffMarker != null && (mJob == null || !mJob.hasDropoff())) {
            mDropoffMarker.remove();
            mDropoffMarker = null;
        }

        if (mPickupMarker == null && mJob != null && mJob.getStatus() == JobStatus.ASSIGNED) {
            mPickupMarker = mMap
                    .addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                                                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pickup))
                                                  .position(mJob.getPickupLatLng())
                                                  .draggable(false));
        } else if (mPickupMarker != null && (mJob == null || mJob.getStatus() != JobStatus.ASSIGNED)) {
            mPickupMarker.remove();
            mPickupMarker = null;
        }
    }

    private void updateLocationMarker() {
        if (mMap == null || mLocation == null)
            return;

        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        // The location marker is created once and then moved, so repeated fixes never add extra
        // markers.
        if (mLocationMarker == null) {
            mLocationMarker = mMap
                    .addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                                                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi))
                                                  .position(latLng)
                                                  .draggable(false));
        } else {
            mLocationMarker.setPosition(latLng);
        }
    }

    /**
     * Always resets bearing and tilt to zero at zoom 15. It uses mMap without a null check;
     * smartZoom checks first, and centerMarker runs only from the map's own click listener.
     */
    private void center(LatLng latLng) {
        final CameraPosition position = new CameraPosition.Builder().target(latLng)
                                                                    .zoom(15)
                                                                    .bearing(0)
                                                                    .tilt(0)
                                                                    .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    private void smartZoom() {
        if (mMap == null || mCenteredMarker != null)
            return;

        // With no single job, or a flag trip, the camera only follows the location; if the
        // location is still unknown the camera stays where it is.
        if (mJob == null || mJob.isFlagTrip()) {
            if (mLocation != null)
                center(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
        } else {
            //compute target bounds
            List<LatLng> points = new ArrayList<>(3); //all points to consider
            if (mLocation != null) {
                points.add(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }
            if (mJob.getStatus() == JobStatus.ASSIGNED) {
                points.add(mJob.getPickupLatLng());
            }
            if (mJob.hasDropoff()) {
                points.add(mJob.getDropoffLatLng());
            }
            // A single point, for example a job with only a pickup while the location is unknown,
            // is centred, since bounds around one point have no span; with no points the camera
            // does not move.
            if (points.size() == 1) {
                center(points.get(0));
            } else if (points.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }
                LatLngBounds bounds = builder.build();

                final View view = getView(); //caution: may be null after onDestroy
                final int height = view.getHeight();
                final int width = view.getWidth();
                // Padding is 15% of the shorter view side; a 600 by 1000 px view gives 90 px.
                final int padding = (int) (Math.min(width, height) * 0.15);

                //extend the north bound so the marker icons above their points stay visible
                final double targetHeight = height - mMarkerHeight - 2 * padding;
                final double latSpan = bounds.southwest.latitude - bounds.northeast.latitude;
                // Continuing that example with a 60 px icon: targetHeight is 1000 − 60 − 180 = 760
                // px; if the points span 0.76 degrees of latitude, latSpan is −0.76 (southwest
                // minus northeast), latShift is −0.06, and subtracting it raises the north edge by
                // 0.06 degrees, about one icon height at the fitted scale.
                final double latShift = (latSpan / targetHeight) * mMarkerHeight;
                builder.include(new LatLng(bounds.northeast.latitude - latShift, bounds.getCenter().longitude));

                // The builder still holds the original points, so fitBounds is the earlier bounds
                // plus the raised north point.
                final LatLngBounds fitBounds = builder.build();
                final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(fitBounds, padding);
                mMap.animateCamera(update);
            }
        }
    }

    private void centerMarker(Marker marker) {
        // Setting mCenteredMarker makes smartZoom a no-op until enableSmartZoom clears it;
        // gestures are enabled so the user can pan around the marker.
        mCenteredMarker = marker;
        mMap.getUiSettings().setAllGesturesEnabled(true);
        center(marker.getPosition());
    }

    private void enableSmartZoom() {
        mCenteredMarker = null;
        // mMap can still be null when a selection event arrives before the map is ready; smartZoom
        // then returns at once as well.
        if (mMap != null)
            mMap.getUiSettings().setAllGesturesEnabled(false);
        smartZoom();
    }
}
