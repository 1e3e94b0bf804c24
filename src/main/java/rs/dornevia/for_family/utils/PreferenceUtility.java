/*
 * Caches the language and push-notification settings from the default SharedPreferences in static
 * fields; each public accessor calls get first, which loads them on first use, and
 * OnChangedPreferences reloads them from the preferences passed in.
 */
package rs.dornevia.for_family.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtility {
    static SharedPreferences pref;

    private static boolean pushNotificationPreference = true;

    private static int language;

    public static void GetPreferences(Context activity) {
        pref = PreferenceManager.getDefaultSharedPreferences(activity);

        LoadConfiguration(pref);
    }

    public static void OnChangedPreferences(SharedPreferences pref) {

        LoadConfiguration(pref);
    }

    private static void LoadConfiguration(SharedPreferences pref) {

        // A missing key gives language 0 and push notifications on.
        language = pref.getInt("language", 0);
        pushNotificationPreference = pref.getBoolean("pushpreference", true);
    }

    private static void get(Context context) {
        if (pref == null) {
            GetPreferences(context);
        }
    }

    public static int getLanguage(Context context) {
        get(context);
        return language;
    }

    public static void setLanguage(Context context, int language) {
        get(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("language", language);
        editor.commit();
        // commit writes synchronously before the cache updates, so getLanguage returns the new
        // value right away.
        PreferenceUtility.language = language;
    }

    public static boolean isLanguageSaved(Context context) {
        get(context);
        // Tells a stored 0 apart from the default: with no key saved, getLanguage gives 0 but this
        // gives false.
        return pref.contains("language");
    }

    public static void setPushNotificationPreference(Context context) {
        get(context);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the currently cached setting under the same key LoadConfiguration reads.
        editor.putBoolean("pushpreference", pushNotificationPreference);
        editor.commit();
    }

    public static boolean GetPushPreference(Context context, String key) {
        get(context);
        // Any other key gives false; a null key throws NullPointerException.
        if (key.equals("pushpreference")) {
            return pushNotificationPreference;
        }
        return false;
    }

}
