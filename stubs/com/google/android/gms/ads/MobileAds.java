// Stand-in for Google Mobile Ads' MobileAds: the ad network can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
