/*
 * Shows the flag, zones, busy/ready and log-off buttons while the vehicle has no job, and hides
 * itself while the vehicle is assigned, loaded or off. Vehicle status and location events arrive
 * through two event buses only between onResume and onPause. Status events repaint the buttons,
 * and location events decide whether a flag trip can start. A flag trip reverse-geocodes the held
 * location in the background and passes the resulting address to dispatch as a flag drop.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.tallemex.tranair.dispatch.FlagDrop;
import com.tallemex.tranair.dispatch.VehicleStatus;

public class ClearButtonsFragment extends Fragment {
    private static final String TAG = ClearButtonsFragment.class.getSimpleName();

    /**
     * Created once in onCreate so the same instances are registered in onResume and unregistered
     * in onPause.
     */
    private EventReceiver<VehicleStatus> mVehicleStatusReceiver;
    private EventReceiver<EventWrapper<Location>> mLocationReceiver;

    private Button mBusyReadyButton;
    Dispatch mDispatch;
    EventBus<VehicleStatus> mVehicleStatusBus;
    EventBus<EventWrapper<Location>> mLocationBus;
    /**
     * Last usable fix; the flag button is enabled only while it is non-null, and it is the
     * location geocoded for a flag trip.
     */
    private Location mLocation;
    private LocationManager mLocationManager;
    LanguageSettings mLanguageSettings;
    AppSettings mSettings;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getInjector().inject(this);
        
        mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
            @Override
            public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus message) {
                // The event payload is ignored; updateViews reads the current status back from
                // dispatch.
                updateViews();
            }
        };
        mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
            @Override
            public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> message) {
                Log.debug(TAG, "mLocationReceiver: onEvent");
                setFlagButton(message.unwrap());
            }
            
        };
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_no_job, container, false);
        
        final View flagButton = view.findViewById(R.id.flag_button);
        final View zonesButton = view.findViewById(R.id.zones_button);
        mBusyReadyButton = (Button) view.findViewById(R.id.busy_ready_button);
        final View logOffButton = view.findViewById(R.id.log_off_button);
        
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.zones_button:
                        // Marks the zone screen active before opening the dialog; updateViews
                        // clears that mark once the vehicle leaves the clear state.
                        mDispatch.setZoneScreenActive(true);
                        ZonesDialog.show(getActivity());
                        break;
                    case R.id.flag_button:
                        // Disabled at once so repeated taps cannot start several flag trips; it is
                        // enabled again only by setFlagButton, on resume or on the next location
                        // event.
                        flagButton.setEnabled(false);
                        startFlagTrip();
                        break;
                    case R.id.busy_ready_button:
                        mDispatch.toggleBusy();
                        break;
                    case R.id.log_off_button:
                        LogOffDialog.show(getActivity(), mSettings.getConfig().promptMileage());
                        break;
                }
            }
        };
        flagButton.setOnClickListener(listener);
        zonesButton.setOnClickListener(listener);
        mBusyReadyButton.setOnClickListener(listener);
        logOffButton.setOnClickListener(listener);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mVehicleStatusBus.register(mVehicleStatusReceiver);
        mLocationBus.register(mLocationReceiver);
        // Passing no location makes the fragment try the last known fix from the location manager
        // right away instead of waiting for an event.
        setFlagButton(null);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);
        mLocationBus.unregister(mLocationReceiver);
    }
    
    private void updateViews() {
        VehicleStatus status = mDispatch.getVehicleStatus();
        // CLEAR shows the panel with a busy label; ASSIGNED, LOADED and OFF hide it and clear the
        // zone screen; BUSY shows it with a ready label.
        switch (status) {
            case CLEAR:
                getView().setVisibility(View.VISIBLE);
                mBusyReadyButton.setText(R.string.busy);
                break;
            case ASSIGNED:
            case LOADED:
            case OFF:
                mDispatch.setZoneScreenActive(false);
                getView().setVisibility(View.INVISIBLE);
                break;
            case BUSY:
                mDispatch.setZoneScreenActive(false);
                getView().setVisibility(View.VISIBLE);
                mBusyReadyButton.setText(R.string.ready);
                break;
        }
    }
    
    private void startFlagTrip() {
        // Taken at tap time, before geocoding, so the flag drop records when the button was
        // pressed rather than when the address arrived.
        final long timestamp = System.currentTimeMillis();
        Geocoder geocoder = new Geocoder(getActivity(), mLanguageSettings.getPreferredLocale());
        new AsyncGeocoder(mLocation, geocoder) {
            @Override
            protected void onPostExecute(Address address) {
                // A null address only logs; no flag drop is sent and the button stays disabled.
                if (address != null) {
                    Log.debug(TAG, "address: " + address.getAddressLine(0));
                    AddressUtil.sanitize(address);
                    Bundle extras = new Bundle();
                    // Tags the address as the trip origin before it is handed to dispatch.
                    extras.putString("designation", "Origin");
                    address.setExtras(extras);
                    FlagDrop flagDrop = new FlagDrop(address, timestamp, false);
                    mDispatch.flag(flagDrop);
                } else {
                    Log.debug(TAG, "null address");
                }
            };
            
        }.execute();
    }
    
    private Location getLocation() {
        Log.debug(TAG, "getLocation");
        // The GPS last known fix is preferred, with the network provider's as fallback; either can
        // be null when that provider has no fix.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }    
    
    private void setFlagButton(Location location) {
        if (location == null) {
            final Location fromLocManager = getLocation();
            // the Dispatcher isn't providing us with a location, try to get it directly from the location manager
            if (fromLocManager != null) {
                mLocation = fromLocManager;
            // if the stored location is older than 10 minutes, discard it
            } else if (mLocation != null && mLocation.getTime() < (System.currentTimeMillis() - 10 * 60 * 1000)) {
                Log.debug(TAG, "older than 10 minutes");
                mLocation = location;
            }
        } else {
            mLocation = location;
        }
        Log.debug(TAG, "mLocationReceiver: onEvent with location: " + (mLocation == null));
        // Re-enables the flag button after a tap whenever a location is held.
        getView().findViewById(R.id.flag_button).setEnabled(mLocation != null);
    }
}
