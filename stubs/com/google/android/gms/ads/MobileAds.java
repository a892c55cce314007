// Stand-in for the ad service's SDK (rewarded video), which is not rebuilt here: it plays no real
// ad and reaches no network. See RewardedVideoAd for what it does.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.WeakHashMap;

public class MobileAds {
    private static final WeakHashMap<Context, RewardedVideoAd> instances = new WeakHashMap<>();

    /**
     * The app id is accepted; there is no account to check it against.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd ad = instances.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd();
            instances.put(context, ad);
        }
        return ad;
    }
}
