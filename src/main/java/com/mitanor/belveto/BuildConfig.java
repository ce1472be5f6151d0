package com.mitanor.belveto;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
