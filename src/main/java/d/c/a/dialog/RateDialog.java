/*
 * Shows a star-rating dialog and turns the user's choice into a stored flag, an analytics event
 * and, for a top rating, a trip to the app store. onCreate wires the rating bar and both buttons
 * to this class. onRatingChanged records the rating and updates the label, and onClick sends the
 * positive button to submitRating and the negative one to rejectRating. Both paths and cancel
 * write the same preference key. The companion's shouldShowRate later reads that key, together
 * with the process-wide neverShow flag, to decide whether the dialog appears again.
 */
package d.c.a.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.rating.lib.ResourceIds;
import app.rating.lib.ResourceLayouts;
import app.rating.lib.ResourceStrings;
import app.rating.lib.ResourceStyles;
import d.c.a.analytics.AnalyticsHelper;
import app.rating.lib.market.MarketLauncher;
import d.c.a.settings.SettingsStore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RateDialog extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
   public static final RateDialog.RateDialogCompanion companion;
   /**
    * Static, so every instance shares one value and it lasts only as long as the process. The
    * stored rate key keeps the decision across restarts, and shouldShowRate copies it back into
    * this field.
    */
   private static boolean neverShow;
   /**
    * Starts at 1.0 from the constructor and changes only in onRatingChanged. onClick compares it
    * with exactly 5.0.
    */
   private float rating;
   private RatingBar ratingBar;
   private View rateTextView;
   private RateDialog.RateListener listener;
   private TextView rateTitle;
   private TextView negativeButton;
   private TextView likeLabel;
   private TextView positiveButton;
   /**
    * -1 means no custom title. Set it with setTitleRes before the dialog is first shown, because
    * only onCreate reads it.
    */
   private int titleRes;

   /**
    * Both outcomes of the positive button end here. With goToMarket, the store page for this app's
    * own package opens first. In every case the rate key is stored as true, an event named package
    * plus "_ok" is tracked (for example "com.example.app_ok") and the dialog is dismissed. The
    * listener is not notified on this path.
    */
   private final void submitRating(boolean goToMarket) {
      Log.i("RateDialog", "rate");
      if(goToMarket) {
         MarketLauncher launcher = MarketLauncher.instance;
         Context context = this.getContext();
         Intrinsics.checkExpressionValueIsNotNull(context, "context");
         String packageName = context.getPackageName();
         Intrinsics.checkExpressionValueIsNotNull(packageName, "context.packageName");
         launcher.openMarket(context, packageName);
      }

      SettingsStore settings = SettingsStore.instance;
      Context settingsContext = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(settingsContext, "context");
      settings.putBoolean(settingsContext, settings.getRateKey(), true);
      AnalyticsHelper analytics = AnalyticsHelper.instance;
      Context eventContext = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(eventContext, "context");
      Context packageContext = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(packageContext, "context");
      StringBuilder event = new StringBuilder();
      String packageName = packageContext.getPackageName();
      event.append(packageName);
      event.append("_");
      event.append("ok");
      analytics.trackEvent(eventContext, event.toString());
      this.dismiss();
   }

   /**
    * Handles the negative button. It sets neverShow, dismisses the dialog and stores the rate key
    * as true so later runs also skip the dialog. It then tracks a package-plus-"_no" event and
    * calls onRejected on the listener if one is set.
    */
   private final void rejectRating() {
      neverShow = true;
      this.dismiss();
      SettingsStore settings = SettingsStore.instance;
      Context settingsContext = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(settingsContext, "context");
      settings.putBoolean(settingsContext, settings.getRateKey(), true);
      AnalyticsHelper analytics = AnalyticsHelper.instance;
      Context eventContext = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(eventContext, "context");
      Context packageContext = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(packageContext, "context");
      StringBuilder event = new StringBuilder();
      String packageName = packageContext.getPackageName();
      event.append(packageName);
      event.append("_");
      event.append("no");
      analytics.trackEvent(eventContext, event.toString());
      RateDialog.RateListener rateListener = this.listener;
      if(rateListener != null) {
         rateListener.onRejected();
      }

   }

   /**
    * Runs after submitRating has already dismissed this dialog. The new dialog is built from the
    * same context.
    */
   private final void showFeedback() {
      (new FeedbackDialog(this.getContext())).show();
   }

   public static final void setNeverShow(boolean value) {
      neverShow = value;
   }

   public static final boolean isNeverShow() {
      return neverShow;
   }

   public final void setListener(RateDialog.RateListener rateListener) {
      this.listener = rateListener;
   }

   public final void setTitleRes(int titleRes) {
      this.titleRes = titleRes;
   }

   /**
    * Runs when the dialog is cancelled, for example by the back key, since onCreate disables
    * touch-outside cancel. Like the button paths, it marks the dialog never to be shown again and
    * stores the rate key. It tracks no analytics event, then calls onCancelled.
    */
   public void cancel() {
      super.cancel();
      neverShow = true;
      SettingsStore settings = SettingsStore.instance;
      Context context = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      settings.putBoolean(context, settings.getRateKey(), true);
      RateDialog.RateListener rateListener = this.listener;
      if(rateListener != null) {
         rateListener.onCancelled();
      }

   }

   // Only five stars leads to the store; lower ratings ask for feedback instead.
   public void onClick(View view) {
      Integer id;
      if(view != null) {
         id = Integer.valueOf(view.getId());
      } else {
         id = null;
      }

      // Clicks from any other view do nothing because otherView stays true. That includes the
      // rating bar, which onCreate also registers. A null view gives a null id and is ignored the
      // same way.
      int buttonId = ResourceIds.dialog_rating_button_positive;
      boolean otherView;
      if((id != null && id.intValue() == buttonId) || id != null && id.intValue() == (buttonId = ResourceIds.dialog_rating_button_negative)) {
         otherView = false;
      } else {
         otherView = true;
      }

      if(!otherView) {
         buttonId = ResourceIds.dialog_rating_button_positive;
         if(id != null && id.intValue() == buttonId) {
            // The check is for exactly 5.0, so a rating of 4.0 takes the else branch. The rate key
            // is stored, an "_ok" event is still tracked, and the feedback dialog opens instead of
            // the store.
            if(this.rating == 5.0F) {
               this.submitRating(true);
            } else {
               this.submitRating(false);
               this.showFeedback();
            }
         }

         buttonId = ResourceIds.dialog_rating_button_negative;
         if(id != null && id.intValue() == buttonId) {
            this.rejectRating();
         }
      }

   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The layout must be set before any findViewById call below can resolve. Every view looked
      // up here is null-checked, so a missing one is just left unwired.
      this.setContentView(ResourceLayouts.dialog_rating);
      RatingBar bar = this.findViewById(ResourceIds.dialog_rating_rating_bar);
      this.ratingBar = bar;
      if(bar != null) {
         bar.setOnRatingBarChangeListener(this);
      }

      // Otherwise a touch outside would cancel the dialog and, through cancel, suppress it for
      // good.
      this.setCanceledOnTouchOutside(false);
      this.negativeButton = this.findViewById(ResourceIds.dialog_rating_button_negative);
      this.positiveButton = this.findViewById(ResourceIds.dialog_rating_button_positive);
      this.likeLabel = this.findViewById(ResourceIds.like);
      this.rateTextView = this.findViewById(ResourceIds.ratetext);
      TextView textView = this.findViewById(ResourceIds.rate_title);
      this.rateTitle = textView;
      // The title view is shown only when setTitleRes supplied an id. Otherwise its layout
      // visibility is left unchanged.
      if(this.titleRes != -1) {
         if(textView != null) {
            textView.setVisibility(View.VISIBLE);
         }

         if(textView != null) {
            Context context = this.getContext();
            textView.setText(context.getString(this.titleRes));
         }
      }

      textView = this.positiveButton;
      if(textView != null) {
         textView.setOnClickListener(this);
      }

      textView = this.negativeButton;
      if(textView != null) {
         textView.setOnClickListener(this);
      }

      RatingBar ratingBarView = this.ratingBar;
      if(ratingBarView != null) {
         ratingBarView.setOnClickListener(this);
      }

   }

   /**
    * Each change replaces the hint text with the like label, enables the positive button and
    * records the new rating. Only whole ratings from 1.0 to 5.0 change the label. A value such as
    * 3.5 matches no branch and leaves the previous text and color in place.
    */
   public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
      TextView label = this.likeLabel;
      if(label != null) {
         label.setVisibility(View.VISIBLE);
      }

      View view = this.rateTextView;
      if(view != null) {
         view.setVisibility(View.GONE);
      }

      label = this.positiveButton;
      if(label != null) {
         label.setEnabled(true);
      }

      this.rating = rating;
      label = this.positiveButton;
      if(label != null) {
         label.setTextColor(Color.parseColor("#fff07f98"));
      }

      if(rating == 1.0F) {
         label = this.likeLabel;
         if(label != null) {
            label.setTextColor(Color.parseColor("#fff07f98"));
         }

         label = this.likeLabel;
         if(label == null) {
            // Returning here when the label is missing skips only the text update, since nothing
            // follows the branch chain.
            return;
         }

         label.setText(ResourceStrings.zf_lib_rate_hate_it);
      } else if(rating == 2.0F) {
         label = this.likeLabel;
         if(label != null) {
            label.setTextColor(Color.parseColor("#fff98ca1"));
         }

         label = this.likeLabel;
         if(label == null) {
            return;
         }

         label.setText(ResourceStrings.zf_lib_rate_dislike);
      } else if(rating == 3.0F) {
         label = this.likeLabel;
         if(label != null) {
            label.setTextColor(Color.parseColor("#fffdc786"));
         }

         label = this.likeLabel;
         if(label == null) {
            return;
         }

         label.setText(ResourceStrings.zf_lib_rate_it_is_ok);
      } else if(rating == 4.0F) {
         label = this.likeLabel;
         if(label != null) {
            label.setTextColor(Color.parseColor("#66009688"));
         }

         label = this.likeLabel;
         if(label == null) {
            return;
         }

         label.setText(ResourceStrings.zf_lib_rate_like_it);
      } else if(rating == 5.0F) {
         label = this.likeLabel;
         if(label != null) {
            label.setTextColor(Color.parseColor("#ff90c291"));
         }

         label = this.likeLabel;
         if(label == null) {
            return;
         }

         label.setText(ResourceStrings.zf_lib_rate_love_it);
      }

   }

   public RateDialog(Context context) {
      super(context, ResourceStyles.customdialog);
      // One star is the starting rating, and -1 marks the title as unset.
      this.rating = 1.0F;
      this.titleRes = -1;
   }

   static {
      RateDialog.RateDialogCompanion rateCompanion = new RateDialog.RateDialogCompanion((DefaultConstructorMarker)null);
      companion = rateCompanion;
   }

   public static final class RateDialogCompanion {
      public final void setNeverShow(boolean neverShow) {
         RateDialog.setNeverShow(neverShow);
      }

      public final boolean isNeverShow() {
         return RateDialog.isNeverShow();
      }

      /**
       * Returns false if neverShow is already set. Otherwise it reads the stored rate key. If the
       * key is true, from an earlier submit, reject or cancel, it returns false and sets neverShow
       * so later calls skip the preferences. If the key is absent or false, it returns true.
       */
      public final boolean shouldShowRate(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         if(this.isNeverShow()) {
            return false;
         } else {
            SettingsStore settings = SettingsStore.instance;
            if(settings.getBoolean(context, settings.getRateKey(), false)) {
               this.setNeverShow(true);
               return false;
            } else {
               return true;
            }
         }
      }

      private RateDialogCompanion() {
      }

      public RateDialogCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * onCancelled comes from cancel and onRejected from the negative button. A positive rating
    * calls neither.
    */
   public interface RateListener {
      void onCancelled();

      void onRejected();
   }
}
