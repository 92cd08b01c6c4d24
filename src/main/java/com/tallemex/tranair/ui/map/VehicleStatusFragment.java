/*
 * Swaps the child fragment shown in its container whenever a vehicle status event arrives. Both
 * child fragments are created once in onCreate and reused for every switch, and each switch
 * replaces the container's content through the child fragment manager. The receiver listens only
 * between onResume and onPause, so status changes sent while paused do not reach this fragment.
 */
package com.tallemex.tranair.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.VehicleStatus;

import javax.inject.Inject;

/**
 * <pre>
 * The VehicleStatusFragment switches its child fragment with the vehicle status.
 * For OFF, BUSY and CLEAR the ClearButtonsFragment will be shown,
 * for ASSIGNED, ENROUTE, ARRIVE_ORIGIN and LOADED the JobButtonsFragment will be shown.
 * </pre>
 */

public class VehicleStatusFragment extends Fragment {
    private static final String TAG = VehicleStatusFragment.class.getSimpleName();

    @Inject EventBus<VehicleStatus> mVehicleStatusBus;

    private Fragment mJobFragment;
    private Fragment mClearFragment;

    private EventReceiver<VehicleStatus> mVehicleStatusReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((App) getActivity().getApplication()).getInjector().inject(this);

        // The receiver is built before the child fragments exist, which works only because it is
        // registered later, in onResume. Any status not listed in the switch leaves the current
        // child in place.
        mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
            @Override
            public void onEvent(EventBus<VehicleStatus> vehicleStatusEventBus, VehicleStatus vehicleStatus) {
                Log.debug(TAG, "mVehicleStatusReceiver " + vehicleStatus);
                switch (vehicleStatus) {
                    case OFF:
                    case BUSY:
                    case CLEAR:
                        show(mClearFragment);
                        break;

                    case ASSIGNED:
                    case ENROUTE:
                    case ARRIVE_ORIGIN:
                    case LOADED:
                        show(mJobFragment);
                        break;

                }
            }
        };

        // One instance of each is kept, so switching back and forth reuses the same fragment
        // objects.
        mClearFragment = new ClearButtonsFragment();
        mJobFragment = new JobButtonsFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vehicle_status, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVehicleStatusBus.register(mVehicleStatusReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);
    }

    /**
     * Events arrive only between onResume and onPause, before the state is saved, which commit()
     * requires. The replace takes effect once the transaction is carried out.
     */
    private void show(Fragment f) {
        Log.debug(TAG, "show fragment");
        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, f);
        fragmentTransaction.commit();
    }
}
