/*
 * Feeds a RecyclerView grid that mixes background image tiles with Google native ad tiles, each a
 * square one third of the screen width. items sets the count and, by whether an entry is a
 * UnifiedNativeAd, the view type. For image tiles, itemIds at the same position gives an index
 * into imageIds, which Glide loads. A tap on a tile goes to the host Context as an
 * OnItemClickListener, and bindNativeAd fills ad tiles through the views that NativeAdViewHolder
 * registers.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.content.Context;
import com.bumptech.glide.Glide;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class BackgroundGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<Object> items;
        /**
         * Runs in step with items: at every non-ad position it must hold an Integer index into
         * imageIds; entries at ad positions are never read.
         */
        private final List<Object> itemIds;

        int[] imageIds;

        /**
         * Read once in the constructor and used for every tile size.
         */
        DisplayMetrics metrics;

        public BackgroundGridAdapter(Context context, List<Object> it, List<Object> ids, int[] resIds) {
            super();
            this.context = context;
            items = it;
            itemIds = ids;
            imageIds = resIds;
            metrics = context.getResources().getDisplayMetrics();
        }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        ImageViewHolder(View v){
            super(v);
            imageView = v.findViewById(R.id.iv_recycle);
            // Makes the tile square. On a screen 1080 pixels wide both sides become 1080/3 = 360;
            // integer division drops any remainder.
            imageView.getLayoutParams().width = metrics.widthPixels/3;
            imageView.getLayoutParams().height = metrics.widthPixels/3;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for an image tile and 1 for a native ad; onCreateViewHolder and
        // onBindViewHolder switch on these same two values.
        int viewType = 0;
        if (items.get(position) instanceof UnifiedNativeAd) {
            viewType = 1;
        }
        return viewType;
    }

    // Override these two methods in order to inflate native ad xml layouts
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                // Gives the ad tile the same one-third-width square as an image tile, so ads line
                // up in the grid.
                view.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels/3,metrics.widthPixels/3));
                return new NativeAdViewHolder(view);


            default:
                // Any view type other than 1 becomes an image tile.
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_recycle2, parent, false);
                return new ImageViewHolder(view2);
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case 1:
                final com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd =
                        (UnifiedNativeAd) items.get(position);
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                UnifiedNativeAdView adView = nativeAdViewHolder.getAdView();
                bindNativeAd(nativeAd,adView);
                break;
            default:
                // Unboxes the Integer at this position; a non-Integer entry throws
                // ClassCastException, and a value outside imageIds throws
                // ArrayIndexOutOfBoundsException. Example: if itemIds.get(5) is 2, this tile shows
                // imageIds[2].
                final int id = (int) itemIds.get(position);
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                Glide.with(context).load(Integer.valueOf(imageIds[id])).into(imageViewHolder.imageView);
                // The listener is set again on every bind, so a recycled holder reports its
                // current id. The callback gets id, the imageIds index, not the adapter position,
                // so ads placed before a tile don't shift the value. A Context that doesn't
                // implement OnItemClickListener fails with ClassCastException only when a tile is
                // tapped.
                imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((OnItemClickListener)context).onItemClick(id);

                }
                });
                break;
        }
    }

    /**
     * Copies the ad's headline, body, call to action, media and optional assets into the views
     * registered on adView, then hands the ad over with setNativeAd. Any exception, such as a cast
     * to the wrong view type, is printed, and the rest of the method, setNativeAd included, is
     * skipped.
     */
    private void bindNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd,UnifiedNativeAdView adView) {
        try{
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            MediaView mediaView = adView.findViewById(R.id.ad_media);

            adView.setMediaView(mediaView);
            // Each ImageView the media view adds gets adjustViewBounds, so it keeps its aspect
            // ratio inside the fixed-size tile.
            mediaView
                    .setOnHierarchyChangeListener(
                            new ViewGroup.OnHierarchyChangeListener() {
                                @Override
                                public void onChildViewAdded(View parent, View child) {
                                    if (child instanceof ImageView) {
                                        ImageView imageView = (ImageView) child;
                                        imageView.setAdjustViewBounds(true);
                                    }
                                }

                                @Override
                                public void onChildViewRemoved(View parent, View child) {}
                            });

            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (icon == null) {
                // INVISIBLE, not GONE, keeps the empty slot's space, so the layout doesn't shift
                // between ads with and without this asset.
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * The Context passed to the constructor must implement this; the int it gets is an index into
     * imageIds.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    }
