/*
 * Shows a title-less dialog built from the feedback layout, whose positive and negative buttons
 * both just dismiss it. onCreate finds each button in the layout, stores it in a public field and
 * attaches a dismiss listener. Both fields stay null until the dialog is first shown.
 */
package d.c.a.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import app.rating.lib.ResourceIds;
import app.rating.lib.ResourceLayouts;
import app.rating.lib.ResourceStyles;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackDialog extends AppCompatDialog {
   public Button negativeButton;
   public Button positiveButton;

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Removing the title bar must be requested before setContentView, or the
      // framework throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(ResourceLayouts.dialog_feedback);
      // If either button is missing from the layout, onCreate throws before any listener is
      // attached, so the layout must define both ids.
      View view = this.findViewById(ResourceIds.dialog_button_positive);
      if(view != null) {
         this.positiveButton = (Button)view;
         view = this.findViewById(ResourceIds.dialog_button_negative);
         if(view != null) {
            this.negativeButton = (Button)view;
            Button button = this.positiveButton;
            if(button != null) {
               // The two listeners behave the same, so closing with either button tells the caller
               // nothing about which one was pressed.
               button.setOnClickListener(new View.OnClickListener() {
                  public final void onClick(View clickedView) {
                     FeedbackDialog.this.dismiss();
                  }
               });
               button = this.negativeButton;
               if(button != null) {
                  button.setOnClickListener(new View.OnClickListener() {
                     public final void onClick(View clickedView) {
                        FeedbackDialog.this.dismiss();
                     }
                  });
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("dialog_button_negative");
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("dialog_button_positive");
            }
         } else {
            Intrinsics.throwNpe();
         }
      } else {
         Intrinsics.throwNpe();
      }
   }

   /**
    * Applies the custom dialog style that RateDialog also uses.
    */
   public FeedbackDialog(Context context) {
      super(context, ResourceStyles.customdialog);
   }
}
