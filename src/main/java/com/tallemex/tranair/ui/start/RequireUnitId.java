package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.Config;

/**
 * Requires a valid stored unit ID; without one the settings screen opens to enter it.
 */
public class RequireUnitId implements Requirement {

  private final AppSettings mSettings;

  public RequireUnitId(AppSettings settings) {
    mSettings = settings;
  }

  @Override
  public void check(StartActivity activity) {
    if (Config.isValidUnitId(mSettings.getUnitId())) {
      activity.nextRequirement();
    } else {
      // No prompt here: settings open directly, and coming back from them resumes this screen and
      // reruns the chain.
      activity.startSettings();
    }
  }

}
