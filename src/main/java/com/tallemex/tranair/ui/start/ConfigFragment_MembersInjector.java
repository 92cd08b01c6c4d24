/*
 * Static setters that assign each injected dependency of ConfigFragment, one method per field, by
 * writing the fragment's package-visible fields directly.
 */
package com.tallemex.tranair.ui.start;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;

public final class ConfigFragment_MembersInjector {
  public static void injectMSettings(ConfigFragment configFragment, AppSettings mSettings) {
    configFragment.mSettings = mSettings;
  }

  public static void injectMMapper(ConfigFragment configFragment, ObjectMapper mMapper) {
    configFragment.mMapper = mMapper;
  }

  public static void injectMClient(ConfigFragment configFragment, HttpClient mClient) {
    configFragment.mClient = mClient;
  }

}
