/*
 * Assigns each injected field of a PaymentTypeDialog directly, with one static method per field.
 * The fields must be visible within this package for these assignments to compile, and no method
 * checks the value it is given for null.
 */
package com.tallemex.tranair.ui.payment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;

public final class PaymentTypeDialog_MembersInjector {
  public static void injectMDispatch(PaymentTypeDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMSettings(PaymentTypeDialog instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMMapper(PaymentTypeDialog instance, ObjectMapper mMapper) {
    instance.mMapper = mMapper;
  }

  public static void injectMClient(PaymentTypeDialog instance, HttpClient mClient) {
    instance.mClient = mClient;
  }
}
