/*
 * Assigns a LogOffDialog's package-private Dispatch field directly.
 */
package com.tallemex.tranair.ui.map;

import com.tallemex.tranair.dispatch.Dispatch;

public final class LogOffDialog_MembersInjector {
  public static void injectMDispatch(LogOffDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }
}
