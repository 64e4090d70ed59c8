/*
 * Static wrapper over one SharedPreferences kept in a static field. Builder.build must run before
 * any other method, because every read and write dereferences that field. Each write is visible in
 * memory at once and is saved to disk in the background.
 */
package zalbeto.com.zalbeto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's one SharedPreferences, set up once by BaseApplication through Builder.
 */
public final class Prefs
{
    /**
     * Null until Builder.build runs; calling build again replaces it.
     */
    private static SharedPreferences preferences;

    private Prefs()
    {
    }

    public static SharedPreferences getPreferences()
    {
        return preferences;
    }

    public static boolean contains(String key)
    {
        return preferences.contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
        return preferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }

    /**
     * apply reports no failure, and reads see the new value right away.
     */
    public static void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key)
    {
        preferences.edit().remove(key).apply();
    }

    public static class Builder
    {
        private Context context;
        private int mode = Context.MODE_PRIVATE;
        private String prefsName;
        private boolean useDefault;

        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode)
        {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName)
        {
            this.prefsName = prefsName;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault)
        {
            this.useDefault = useDefault;
            return this;
        }

        /**
         * With useDefault set, the name and mode are ignored and the default preferences file is
         * used. Otherwise prefsName and mode pick the file, and mode is MODE_PRIVATE unless it was
         * set.
         */
        public void build()
        {
            preferences = useDefault ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(prefsName, mode);
        }
    }
}
