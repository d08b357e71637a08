package com.dorvalin.mobileshop;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
