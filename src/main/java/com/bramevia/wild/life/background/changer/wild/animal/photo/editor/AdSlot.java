/*
 * Holds one native ad and a recorded flag that starts false; markRecorded sets it to true and no
 * method here clears it again.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

public class AdSlot {
    private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;
    private boolean recorded;

    public void setNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void markRecorded() {
        this.recorded = true;
    }

    public com.google.android.gms.ads.formats.UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
