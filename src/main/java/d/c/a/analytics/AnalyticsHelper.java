/*
 * Wraps the analytics library behind one shared instance that the static initializer creates. init
 * configures the library for a phone device type, trackEvent records a named event, and onPause
 * and onResume pass lifecycle calls on to MobclickAgent. Every method throws on a null context
 * before it calls the library.
 */
package d.c.a.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsHelper {
   public static final AnalyticsHelper instance;

   public final void init(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
   }

   public final void trackEvent(Context context, String event) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(event, "event");
      MobclickAgent.onEvent(context, event);
   }

   public final void onPause(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Passes the application context, whereas trackEvent passes the caller's context through
      // unchanged.
      MobclickAgent.onPause(context.getApplicationContext());
   }

   public final void onResume(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      MobclickAgent.onResume(context.getApplicationContext());
   }

   private AnalyticsHelper() {
   }

   static {
      AnalyticsHelper helper = new AnalyticsHelper();
      instance = helper;
   }
}
