/*
 * Assigns the supplied middleware state event bus to a DispatchStatusView's package-private field,
 * for use by dependency injection.
 */
package com.tallemex.tranair.ui.fakebar;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.MiddlewareState;

public final class DispatchStatusView_MembersInjector {
  public static void injectMMiddlewareStateBus(
      DispatchStatusView instance, EventBus<MiddlewareState> mMiddlewareStateBus) {
    instance.mMiddlewareStateBus = mMiddlewareStateBus;
  }
}
