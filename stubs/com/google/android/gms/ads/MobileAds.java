// Stand-in for Google Mobile Ads' MobileAds entry point: initialize only records its arguments.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static Context context;
    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        MobileAds.context = context;
        MobileAds.appId = appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
