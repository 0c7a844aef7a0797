/* Stand-in for the Google Mobile Ads SDK's ad listener: no ad ever fails here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
