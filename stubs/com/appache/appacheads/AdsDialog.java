// Stand-in for Appache Ads' interstitial dialog: no ad network is reachable here, so no ad ever loads.
package com.appache.appacheads;

import android.content.Context;
import android.support.v4.app.DialogFragment;

public class AdsDialog extends DialogFragment {

    public void setListener(AppAcheAdsListener listener) {
    }

    public void LoadAd(String adId, Context context) {
    }

    public boolean isLoaded() {
        return false;
    }
}
