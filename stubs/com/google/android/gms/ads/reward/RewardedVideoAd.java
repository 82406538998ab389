// Stand-in for Google Mobile Ads' RewardedVideoAd: no network; loadAd reports the ad loaded on
// the main looper; show() of a loaded ad reports opened, started and closed (posted) and grants
// no reward, unless a test has called grantRewardOnNextShow (nothing in the app calls it).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private RewardItem nextReward;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        final RewardItem reward = nextReward;
        nextReward = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (reward != null) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(reward);
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** For tests only: the next show() watches the video to the end and grants this reward. */
    public void grantRewardOnNextShow(RewardItem reward) {
        nextReward = reward;
    }
}
