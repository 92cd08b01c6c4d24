/*
 * Static helpers that each assign one of the fragment's three event-bus fields on a given
 * instance. They write the package-visible fields directly, which is why they sit in the
 * fragment's package, and store whatever argument they receive.
 */
package com.tallemex.tranair.ui.map;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

public final class CustomMapFragment_MembersInjector {
  public static void injectMLocationBus(CustomMapFragment instance,
      EventBus<EventWrapper<Location>> mLocationBus) {
    instance.mLocationBus = mLocationBus;
  }

  public static void injectMSelectedJobBus(CustomMapFragment instance,
      EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }

  public static void injectMJobStatusBus(CustomMapFragment instance,
      EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }
}
