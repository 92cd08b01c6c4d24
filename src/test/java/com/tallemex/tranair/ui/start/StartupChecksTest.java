/*
 * Launches StartActivity through Host in three states: unit id stored with GPS off, every
 * requirement met, and no unit id. Each test checks where the start-up chain stopped, using the
 * dialogs and fragments found by tag and the next activity started.
 */
package com.tallemex.tranair.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the start-up requirements run in order from the launcher intent; a failing one shows its
 * prompt and the chain waits; all met -> configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {

  private Host mHost;

  @Before
  public void setUp() throws Exception {
    mHost = new Host();
  }

  @After
  public void tearDown() {
    mHost.stop();
  }

  private void storeUnitId() {
    // Stores the unit id through AppSettings before launch, so the unit-id check passes.
    new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
  }

  @Test
  public void gpsOffStopsTheChainAtItsPrompt() {
    storeUnitId();
    // Host turns GPS on in its constructor; this turns it off for this test only.
    mHost.setGps(false);

    StartActivity activity = mHost.launch();

    DialogRequirement prompt = Host.dialog(activity, DialogRequirement.class);
    assertNotNull("GPS prompt shown", prompt);
    // The prompt names its requirement through the string resource passed as its message argument.
    assertEquals(R.string.require_gps, prompt.getArguments().getInt("message"));
    assertNull("no configuration yet", activity.getSupportFragmentManager()
        .findFragmentByTag(ConfigFragment.class.getName()));
    assertNull("no settings", shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void everythingMetReachesConfiguration() {
    storeUnitId();

    StartActivity activity = mHost.launch();

    // Neither the requirement prompt nor the missing-geocoder dialog appears on a device Host set
    // up with the location permission, GPS, a fix and a network.
    assertNull(Host.dialog(activity, DialogRequirement.class));
    assertNull(Host.dialog(activity, DialogMissingGeocoder.class));
    assertNotNull("ConfigFragment added", activity.getSupportFragmentManager()
        .findFragmentByTag(ConfigFragment.class.getName()));
  }

  @Test
  public void noUnitIdOpensSettings() {
    StartActivity activity = mHost.launch();

    // Without a stored id, the settings screen is the next activity started and configuration is
    // never reached.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfigFragment.class.getName()));
  }
}
