package com.tallemex.tranair.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.ui.settings.SettingsActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 1: the start-up requirements run in order from the launcher intent; a failing one shows its
 * prompt and the chain waits; all met -> configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupChecksTest.AnsweringGeocoder.class)
public class StartupChecksTest {

  /**
   * A device geocoder that finds an address (Robolectric's answers nothing unless told, and
   * RequireGeocoder makes its own Geocoder).
   */
  @Implements(Geocoder.class)
  public static class AnsweringGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
      Address address = new Address(Locale.US);
      address.setLatitude(latitude);
      address.setLongitude(longitude);
      address.setAddressLine(0, "1 Test Street");
      return Collections.singletonList(address);
    }
  }

  private App mApp;

  /** A device with everything the requirements ask for. */
  @Before
  public void setUpDevice() {
    mApp = App.getInstance();
    shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    setGps(true);
    ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    gms.applicationInfo = new ApplicationInfo();
    gms.applicationInfo.packageName = gms.packageName;
    shadowOf(mApp.getPackageManager()).installPackage(gms);
    // RequireGeocoder's AsyncGeocoder runs at once; its result comes through the main looper.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  private void setGps(boolean enabled) {
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
  }

  private void storeUnitId() {
    new AppSettings(mApp, new ObjectMapper()).setUnitId("TX12");
  }

  private StartActivity launch() {
    StartActivity activity = Robolectric.buildActivity(StartActivity.class, App.newLauncherIntent(mApp)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static Object fragment(StartActivity activity, Class<?> klass) {
    return activity.getSupportFragmentManager().findFragmentByTag(klass.getName());
  }

  @Test
  public void gpsOffStopsTheChainAtItsPrompt() {
    storeUnitId();
    setGps(false);

    StartActivity activity = launch();

    DialogRequirement prompt = (DialogRequirement) fragment(activity, DialogRequirement.class);
    assertNotNull("GPS prompt shown", prompt);
    assertEquals(R.string.require_gps, prompt.getArguments().getInt("message"));
    assertNull("no configuration yet", fragment(activity, ConfigFragment.class));
    assertNull("no settings", shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void everythingMetReachesConfiguration() {
    storeUnitId();

    StartActivity activity = launch();

    assertNull(fragment(activity, DialogRequirement.class));
    assertNull(fragment(activity, DialogMissingGeocoder.class));
    assertNotNull("ConfigFragment added", fragment(activity, ConfigFragment.class));
  }

  @Test
  public void noUnitIdOpensSettings() {
    StartActivity activity = launch();

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    assertNull(fragment(activity, ConfigFragment.class));
  }
}
