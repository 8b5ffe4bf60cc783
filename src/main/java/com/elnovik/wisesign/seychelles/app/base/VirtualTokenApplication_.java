/*
 * Creates the preferences of VirtualTokenApplication before its onCreate runs and keeps the
 * instance that getInstance returns.
 */
package com.elnovik.wisesign.seychelles.app.base;

import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

public final class VirtualTokenApplication_ extends VirtualTokenApplication {
  private static VirtualTokenApplication INSTANCE_;

  public static VirtualTokenApplication getInstance() {
    return INSTANCE_;
  }

  public static void setForTesting(VirtualTokenApplication application) {
    INSTANCE_ = application;
  }

  @Override
  public void onCreate() {
    INSTANCE_ = this;
    init_();
    super.onCreate();
  }

  private void init_() {
    prefs = new VirtualTokenPrefs(this);
  }
}
