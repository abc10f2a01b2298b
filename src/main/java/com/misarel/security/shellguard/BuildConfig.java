package com.misarel.security.shellguard;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
