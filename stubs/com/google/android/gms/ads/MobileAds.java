// Stand-in for the ads SDK (not served): there is no ad service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing in this stub, unlike the SDK, which sets up Mobile Ads for the given app ID.
     */
    public static void initialize(Context context, String appId) {
    }
}
