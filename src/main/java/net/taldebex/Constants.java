/*
 * Shared constants: the log tag, the app title used as notification summary, a license key and the
 * GCM sender ID.
 */
package net.taldebex;

public class Constants {
    public static final String ANDROID_LICENSE_KEY = "YOUR_ANDROID_LICENSE_KEY";

    // Zombie Strike
    public static final String APP_TITLE = "ZombieStrike";
    public static final String TAG = "deadguns";

    public static final String GCM_SENDER = "YOUR_GCM_SENDER_ID";
}
