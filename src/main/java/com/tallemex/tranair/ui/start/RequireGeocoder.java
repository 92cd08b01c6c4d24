/*
 * Start-up requirement that passes only once a reverse geocode of a fixed test location returns an
 * address. A success is remembered in mChecked, so later checks move straight to the next
 * requirement. A null result shows the missing-geocoder dialog if the activity is in the
 * foreground, and that dialog's retry reruns the requirement checks.
 */
package com.tallemex.tranair.ui.start;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.dispatch.AsyncGeocoder;

/**
 * Requires a Geocoder
 *
 */
public class RequireGeocoder implements Requirement {

  /**
   * Fixed coordinates used only as input for the test lookup.
   */
  private static final Location TEST_LOCATION = new Location("dummy");
  private boolean mChecked;

  static {
    TEST_LOCATION.setLatitude(32.2231572);
    TEST_LOCATION.setLongitude(-110.9734681);

  }


  private final LanguageSettings mLanguageSettings;

  public RequireGeocoder(LanguageSettings languageSettings) {
    mLanguageSettings = languageSettings;
  }

  @Override
  public void check(final StartActivity activity) {
    if (mChecked) {
      activity.nextRequirement();
    } else {
      Geocoder geocoder = new Geocoder(activity, mLanguageSettings.getPreferredLocale());
      new AsyncGeocoder(TEST_LOCATION, geocoder) {
        @Override
        protected void onPostExecute(Address address) { // result of the test geocode
          if (address == null) {
            if (activity.isForeground()) {
              DialogMissingGeocoder.show(activity);
            }
          } else {
            mChecked = true;
            activity.nextRequirement();
          }
        }
      }.execute();
    }
  }

}
