/*
 * Sets RatingFragment's dispatch and job status bus fields after running the Fragment-level
 * injector on the same instance. The constructor or create supplies the supertype injector and the
 * two providers, which are kept unchanged afterwards. Each injectMembers call pulls fresh values
 * from both providers.
 */
package com.tallemex.tranair.ui;

import android.support.v4.app.Fragment;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RatingFragment_MembersInjector implements MembersInjector<RatingFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;

  public RatingFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    // These checks apply only when assertions are enabled, so without them a null argument
    // surfaces later as a NullPointerException.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDispatchProvider != null;
    this.mDispatchProvider = mDispatchProvider;
    assert mJobStatusBusProvider != null;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
  }

  @Override
  public void injectMembers(RatingFragment instance) {
    // A null target fails at once with a clear message rather than deeper inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are injected before this class's two fields.
    supertypeInjector.injectMembers(instance);
    instance.mDispatch = mDispatchProvider.get();
    instance.mJobStatusBus = mJobStatusBusProvider.get();
  }

  public static MembersInjector<RatingFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    return new RatingFragment_MembersInjector(
        supertypeInjector, mDispatchProvider, mJobStatusBusProvider);
  }
}
