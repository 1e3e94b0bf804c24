package rs.dornevia.for_family.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.dornevia.for_family.utils.LanguageUtils;

public class Utils {

    /**
     * Null when the key is absent or holds JSON null; any other value as a string.
     */
    public static String getString(JSONObject object, String key) {
        if (object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    public static int getInt(JSONObject object, String key) {
        return object.optInt(key, 0);
    }

    /**
     * The entry of a "langs" array whose "lang" is the current language, or null.
     */
    public static JSONObject getLangObject(JSONArray langs) throws JSONException {
        for (int i = 0; i < langs.length(); i++) {
            JSONObject lang = langs.getJSONObject(i);
            if (LanguageUtils.getLangString().equals(lang.optString("lang"))) {
                return lang;
            }
        }
        return null;
    }
}
