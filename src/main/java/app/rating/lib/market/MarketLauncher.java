package app.rating.lib.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a package's page in the app store, or on the store's web site when no store app is there.
 */
public final class MarketLauncher {
   /**
    * The one shared instance; the private constructor keeps any other from being made.
    */
   public static final MarketLauncher instance = new MarketLauncher();

   public final void openMarket(Context context, String packageName) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
      // NEW_TASK lets the start work from a context that is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
         context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
         context.startActivity(intent);
      }
   }

   private MarketLauncher() {
   }
}
