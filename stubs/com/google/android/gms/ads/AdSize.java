// Stand-in for Google Mobile Ads' AdSize: a banner size in dp; the adaptive banner is the given
// width and 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height fixed at 50 dp; the real adaptive size depends on the device.
        return new AdSize(width, 50);
    }
}
