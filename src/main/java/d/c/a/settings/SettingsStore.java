/*
 * Persists simple string and boolean settings in one private SharedPreferences file through a
 * single shared instance. The preferences object opens on first use and is reused for every later
 * call, whatever context is passed. Each write commits synchronously before returning. The rate
 * key is exposed so the rating dialog reads and writes the same flag.
 */
package d.c.a.settings;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsStore {
   private static String prefsName;
   private static SharedPreferences prefs;
   private static String rateKey;
   public static final SettingsStore instance;

   private final SharedPreferences getPrefs(Context context) {
      if(prefs == null) {
         // Opened once via the application context, so the cached instance does not hold an
         // activity; the private mode keeps the file to the app.
         prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      }

      SharedPreferences sharedPreferences = prefs;
      if(sharedPreferences != null) {
         return sharedPreferences;
      } else {
         Intrinsics.throwNpe();
         throw null;
      }
   }

   public final String getRateKey() {
      return rateKey;
   }

   public final String getString(Context context, String key, String defaultValue) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(key, "key");
      Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");
      return this.getPrefs(context).getString(key, defaultValue);
   }

   public final boolean getBoolean(Context context, String key, boolean defaultValue) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(key, "key");
      return this.getPrefs(context).getBoolean(key, defaultValue);
   }

   public final void putString(Context context, String key, String value) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(key, "key");
      Intrinsics.checkParameterIsNotNull(value, "value");
      // commit writes synchronously on the calling thread, and its boolean result is not passed
      // back to the caller.
      this.getPrefs(context).edit().putString(key, value).commit();
   }

   public final void putBoolean(Context context, String key, boolean value) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(key, "key");
      // Uses the same synchronous commit as putString. RateDialog calls it to store the rate key
      // as true.
      this.getPrefs(context).edit().putBoolean(key, value).commit();
   }

   private SettingsStore() {
   }

   static {
      // Class initialization sets the file name and rate key before any caller can use the
      // instance.
      SettingsStore store = new SettingsStore();
      instance = store;
      prefsName = "izhifeimodel";
      rateKey = "rateok";
   }
}
