// Stand-in for Appache Ads' listener: the ad network can't be had here.
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();
    void onAdClosed();
    void onFailed();
}
