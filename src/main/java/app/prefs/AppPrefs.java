package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored server settings: url, user and switches in "webdav_config", the password apart in
 * "webdav_secure".
 */
public final class AppPrefs {
    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
    }

    public static SharedPreferences securePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("webdav_secure", Context.MODE_PRIVATE);
    }

    public static String getServerUrl(Context context) {
        return prefs(context).getString("url", "");
    }

    public static String getUsername(Context context) {
        return prefs(context).getString("user", "");
    }

    public static String getPassword(Context context) {
        return securePrefs(context).getString("pass", "");
    }

    /** Whether self-signed certificates are trusted; SettingsSaver stores it from the first switch. */
    public static boolean isInsecureAllowed(Context context) {
        return prefs(context).getBoolean("trust_self_signed", false);
    }

    public static boolean isConfigured(Context context) {
        return !getServerUrl(context).isEmpty() && !getUsername(context).isEmpty();
    }

    /** Lyrics, covers and prefetches are fetched only once a server is configured. */
    public static boolean canLoadRemote(Context context) {
        return isConfigured(context);
    }
}
