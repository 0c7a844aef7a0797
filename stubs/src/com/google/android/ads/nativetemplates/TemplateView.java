/* Stand-in for Google's native ad template view: a plain box that reads "Ad" once an ad is set. */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends TextView {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.mainBackgroundColor);
    }

    /**
     * A null ad clears the text here. The real view reads fields from the ad it is given.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        setText(ad == null ? "" : "Ad");
    }
}
