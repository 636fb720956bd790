package aaos.xlite2015;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
