/*
 * Assigns the vehicle status bus to the given fragment's package-private field; the fragment
 * registers its receiver on that bus itself, in onResume.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.VehicleStatus;

public final class VehicleStatusFragment_MembersInjector {
  public static void injectMVehicleStatusBus(
      VehicleStatusFragment instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }
}
