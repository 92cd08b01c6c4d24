package com.tallemex.tranair.ui.start;

/**
 * One start-up check of the device. A met requirement calls {@link StartActivity#nextRequirement()};
 * an unmet one shows its prompt and the chain waits until {@link StartActivity#checkRequirements()}
 * runs again.
 */
public interface Requirement {
  /**
   * Must end in exactly one of two ways: call nextRequirement, now or later, or show a prompt.
   */
  void check(StartActivity activity);
}
