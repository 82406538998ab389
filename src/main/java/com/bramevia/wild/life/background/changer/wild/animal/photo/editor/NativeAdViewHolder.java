/*
 * Wraps one inflated ad_unified tile and registers each asset view with its UnifiedNativeAdView
 * once, at creation. The adapters' bindNativeAd then gets those views back through
 * getHeadlineView, getIconView and the other getters. A getter returns only what was registered
 * here, so a layout missing one of these ids leaves that view null.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

     private UnifiedNativeAdView adView;

    public NativeAdViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.ad);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
