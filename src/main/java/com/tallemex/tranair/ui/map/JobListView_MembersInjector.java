/*
 * Static setters that assign each injected field of a JobListView directly. They can do this
 * because those fields are package-private and this class shares the package. Each setter writes
 * exactly one field, and JobListView reads these fields only after onAttachedToWindow has run
 * injection.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

public final class JobListView_MembersInjector {
  public static void injectMDispatch(JobListView instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMJobStatusBus(
      JobListView instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }

  public static void injectMJobUpdateBus(
      JobListView instance, EventBus<JobUpdateEvent> mJobUpdateBus) {
    instance.mJobUpdateBus = mJobUpdateBus;
  }

  public static void injectMSelectedJobBus(
      JobListView instance, EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }
}
