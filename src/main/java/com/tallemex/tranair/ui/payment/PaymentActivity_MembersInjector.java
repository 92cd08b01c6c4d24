/*
 * Static setters that write each injected dependency straight into a PaymentActivity's
 * package-visible fields, one method per field, so they can be called in any order on an existing
 * instance.
 */
package com.tallemex.tranair.ui.payment;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobUpdateEvent;

public final class PaymentActivity_MembersInjector {
  public static void injectMDispatch(PaymentActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMJobUpdateBus(
      PaymentActivity instance, EventBus<JobUpdateEvent> mJobUpdateBus) {
    instance.mJobUpdateBus = mJobUpdateBus;
  }

  public static void injectMAppSettings(PaymentActivity instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMMapper(PaymentActivity instance, ObjectMapper mMapper) {
    instance.mMapper = mMapper;
  }

  public static void injectMClient(PaymentActivity instance, HttpClient mClient) {
    instance.mClient = mClient;
  }
}
