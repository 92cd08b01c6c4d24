/*
 * Assigns the dialog's two injected fields by writing each one directly on the instance passed in.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.ZoneInfo;

import java.util.List;

/**
 * Injects dependencies into fields annotated with javax.inject.Inject
 */
public final class ZonesDialog_MembersInjector {
  /**
   * Sets the dispatcher that the dialog uses for zone queries and bids.
   */
  public static void injectMDispatch(ZonesDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMZoneInfoBus(ZonesDialog instance, EventBus<List<ZoneInfo>> mZoneInfoBus) {
    instance.mZoneInfoBus = mZoneInfoBus;
  }
}
