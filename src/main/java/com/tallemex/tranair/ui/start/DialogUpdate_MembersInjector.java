package com.tallemex.tranair.ui.start;

import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;

/**
 * Static setters that assign the injected HTTP client and settings to DialogUpdate's
 * package-visible fields, one method per dependency.
 */
public final class DialogUpdate_MembersInjector {
  public static void injectMHttpClient(DialogUpdate dialogUpdate, HttpClient mHttpClient) {
    dialogUpdate.mHttpClient = mHttpClient;
  }

  public static void injectMSettings(DialogUpdate dialogUpdate, AppSettings mSettings) {
    dialogUpdate.mSettings = mSettings;
  }
}
