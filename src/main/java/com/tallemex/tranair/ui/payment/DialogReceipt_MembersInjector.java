/*
 * Fills a DialogReceipt's dispatch field. After rejecting a null instance, it lets the
 * DialogFragment injector handle inherited members, then assigns the dispatch from its provider.
 * create is a static factory equivalent to the constructor.
 */
package com.tallemex.tranair.ui.payment;

import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.dispatch.Dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogReceipt_MembersInjector implements MembersInjector<DialogReceipt> {
  private final MembersInjector<DialogFragment> supertypeInjector;
  private final Provider<Dispatch> mDispatchProvider;

  public DialogReceipt_MembersInjector(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<Dispatch> mDispatchProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDispatchProvider != null;
    this.mDispatchProvider = mDispatchProvider;
  }

  @Override
  public void injectMembers(DialogReceipt instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every call; whether receipts share one Dispatch depends on that
    // provider's binding.
    instance.mDispatch = mDispatchProvider.get();
  }

  public static MembersInjector<DialogReceipt> create(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<Dispatch> mDispatchProvider) {
    return new DialogReceipt_MembersInjector(supertypeInjector, mDispatchProvider);
  }
}
