package com.tallemex.tranair.ui.payment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;

public final class XXPaymentDialog_MembersInjector {
  public static void injectMDispatch(XXPaymentDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMSettings(XXPaymentDialog instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMMapper(XXPaymentDialog instance, ObjectMapper mMapper) {
    instance.mMapper = mMapper;
  }

  public static void injectMClient(XXPaymentDialog instance, HttpClient mClient) {
    instance.mClient = mClient;
  }
}
