package d.c.a.settings;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * Process-wide holder for the rating preferences; every read and write goes through one lazily
 * opened file, so callers share state across activities.
 */
public final class SettingsStore {
   private static String prefsName;
   private static SharedPreferences prefs;
   private static String rateKey;
   public static final SettingsStore instance;

   private final SharedPreferences getPrefs(Context context) {
      if(prefs == null) {
         // Opened once via the application context, so the cached instance does not hold an
         // activity; mode 0 keeps the file private to the app.
         prefs = context.getApplicationContext().getSharedPreferences(prefsName, 0);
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

   public final String getString2(Context paramContext, String paramString1, String paramString2) {
      Intrinsics.checkParameterIsNotNull(paramContext, "paramContext");
      Intrinsics.checkParameterIsNotNull(paramString1, "paramString1");
      Intrinsics.checkParameterIsNotNull(paramString2, "paramString2");
      return this.getPrefs(paramContext).getString(paramString1, paramString2);
   }

   public final boolean getBoolean2(Context paramContext, String paramString, boolean defaultValue) {
      Intrinsics.checkParameterIsNotNull(paramContext, "paramContext");
      Intrinsics.checkParameterIsNotNull(paramString, "paramString");
      return this.getPrefs(paramContext).getBoolean(paramString, defaultValue);
   }

   public final void putString2(Context paramContext, String paramString1, String paramString2) {
      Intrinsics.checkParameterIsNotNull(paramContext, "paramContext");
      Intrinsics.checkParameterIsNotNull(paramString1, "paramString1");
      Intrinsics.checkParameterIsNotNull(paramString2, "paramString2");
      // commit() writes synchronously, so the flag is on disk before the dialog's follow-up steps
      // run.
      this.getPrefs(paramContext).edit().putString(paramString1, paramString2).commit();
   }

   public final void putBoolean2(Context paramContext, String paramString, boolean value) {
      Intrinsics.checkParameterIsNotNull(paramContext, "paramContext");
      Intrinsics.checkParameterIsNotNull(paramString, "paramString");
      this.getPrefs(paramContext).edit().putBoolean(paramString, value).commit();
   }

   private SettingsStore() {
   }

   static {
      SettingsStore store = new SettingsStore();
      instance = store;
      prefsName = "izhifeimodel";
      // This key is the only persisted signal that the rating prompt has been answered or
      // dismissed.
      rateKey = "rateok";
   }
}
