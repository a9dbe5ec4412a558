package com.evrevel.lilknights;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
