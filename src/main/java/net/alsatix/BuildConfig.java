package net.alsatix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
