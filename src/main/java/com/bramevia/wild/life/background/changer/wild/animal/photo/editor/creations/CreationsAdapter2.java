/*
 * Feeds a RecyclerView with a mixed list in which UnifiedNativeAd entries render as native ad
 * cards and every other entry renders as a gallery cell. Each gallery cell finds its image through
 * the positions list, which gives an index into Creations.imagePaths. The constructor writes the
 * static items, positions, display metrics and resources, and the nested GalleryViewHolder reads
 * them, so an adapter must exist before any holder is created. Selection state from
 * SelectableAdapter is checked by that image index to decide whether a cell gets a border. Taps
 * and long presses pass the same index to the listener.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import android.content.Context;
import com.bumptech.glide.Glide;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.NativeAdViewHolder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreationsAdapter2 extends SelectableAdapter<RecyclerView.ViewHolder> {
     
    GalleryViewHolder.OnGalleryItemListener listener;
    public Context context;
    public static DisplayMetrics displayMetrics;
    /**
     * Holds both ads and other entries; its size is the item count and its indices are adapter
     * positions.
     */
    public static List<Object> items;
    /**
     * Indexed by adapter position and giving an image index, so it must have an entry at every
     * gallery row's position, with ad rows taking slots that are never read.
     */
    public static List<Integer> positions;
    public static Resources resources;
    /**
     * The fields it writes are static, so building a second adapter replaces the lists and metrics
     * that every GalleryViewHolder reads, including holders made for an earlier adapter.
     */
    public CreationsAdapter2(GalleryViewHolder.OnGalleryItemListener listener, Context context, List<Object> items, List<Integer> positions) {
        this.context = context;
        this.listener = listener;
        CreationsAdapter2.items = items;
        CreationsAdapter2.displayMetrics = context.getResources().getDisplayMetrics();
        this.positions = positions;
        CreationsAdapter2.resources = context.getResources();
    }
    /**
     * Fills the ad layout's views from the ad, hiding the optional assets the ad lacks, and
     * registers the ad last. Any exception, such as a view missing from the layout, is printed and
     * leaves the card partly filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Registered here, ahead of setNativeAd at the end, so the ad's media is shown inside
            // this view.
            MediaView adMedia = adView.findViewById(R.id.ad_media);
            adView.setMediaView(adMedia);

            // Let images placed inside the media view adjust to its bounds
            adMedia.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            // INVISIBLE rather than GONE keeps the icon's space, so cards keep the same layout
            // whether or not an icon is present.
            NativeAd.Image adImg = nativeAd.getIcon();
            if (adImg == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(adImg.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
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

            // Called after every asset view is filled, so the SDK ties the populated views to this
            // ad.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
}

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad and 0 any other entry. onCreateViewHolder and onBindViewHolder switch
        // on these same values.
        return (items.get(position) instanceof UnifiedNativeAd) ? 1  : 0 ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 falls to the default branch and gets a gallery cell.
        switch (viewType) {
            default:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item1, parent, false);
                return new GalleryViewHolder(v1 ,listener);

            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new NativeAdViewHolder(v2);


        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case 1:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                populateNativeAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
                break;

            default:
                // pos is the image index, not the row. With positions holding [0, 0, 1] and an ad
                // in row 1, row 2 reads image path 1.
                final int pos = positions.get(position);

                GalleryViewHolder vh = (GalleryViewHolder)holder;
                Glide.with(context)
                        .load(new File(Creations.imagePaths.get(pos))).into(vh.imageView);
                // The label shows the file's last-modified time, not when the item was added to
                // the list.
                Date date = new Date(new File(Creations.imagePaths.get(pos)).lastModified());
                String month    = (String) DateFormat.format("MMM",                                			date);
                String dateTime = new SimpleDateFormat("hh:mm a").format(date);
                // A file changed at 15:45 on the seventh of its month shows its month
                // abbreviation, then 7, then 03:45 PM, with the text following the default locale.
                vh.dateView.setText(month + " " + date.getDate() + " " + dateTime);
                // Selection is looked up by the image index pos, so toggleSelection has to receive
                // that same index, which is the value the listener gets.
                if(isSelected(pos)){
                    vh.container.setBackgroundResource(R.drawable.boarder_crations);
                }else{
                    // Resource 0 clears the background. A recycled cell could otherwise keep the
                    // border of a previously selected item.
                    vh.container.setBackgroundResource(0);
				}
                break;
        }



    }

    //-----------------------------------------------------------------
    //
    // ██╗   ██╗██╗███████╗██╗    ██╗     ██╗  ██╗ ██████╗ ██╗     ██████╗ ███████╗██████╗
    // ██║   ██║██║██╔════╝██║    ██║     ██║  ██║██╔═══██╗██║     ██╔══██╗██╔════╝██╔══██╗
    // ██║   ██║██║█████╗  ██║ █╗ ██║     ███████║██║   ██║██║     ██║  ██║█████╗  ██████╔╝
    // ╚██╗ ██╔╝██║██╔══╝  ██║███╗██║     ██╔══██║██║   ██║██║     ██║  ██║██╔══╝  ██╔══██╗
    //  ╚████╔╝ ██║███████╗╚███╔███╔╝     ██║  ██║╚██████╔╝███████╗██████╔╝███████╗██║  ██║
    //   ╚═══╝  ╚═╝╚══════╝ ╚══╝╚══╝      ╚═╝  ╚═╝ ╚═════╝ ╚══════╝╚═════╝ ╚══════╝╚═╝  ╚═╝
    //
    //-----------------------------------------------------------------


    public static class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        OnGalleryItemListener listener;
        ImageView imageView;
        TextView dateView;
        LinearLayout container;


        /**
         * Depends on the adapter's static resources and displayMetrics, which the adapter
         * constructor sets.
         */
        GalleryViewHolder(View v, OnGalleryItemListener listener){
            super(v);
            this.imageView = v.findViewById(R.id.imageView1);
            this.dateView  = v.findViewById(R.id.textViewgallewryt);
            this.container  = v.findViewById(R.id.hello);

            // Makes the cell a square of half the screen width minus 10dp. On a 1080px-wide screen
            // at density 3.0, that is 540 - 30 = 510px per side.
            if (container != null) {
                float dp = 10;
                int pixel = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                // two columns, each reduced by a 10dp margin
                lp.width = displayMetrics.widthPixels / 2-pixel;
                lp.height = displayMetrics.widthPixels / 2-pixel;
                container.setLayoutParams(lp);
            }

            this.listener = listener;
            // Only the image view gets the click and long-click handlers, so taps elsewhere in the
            // cell do nothing.
            this.imageView.setOnClickListener(this);
            this.imageView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A cell tapped before the next layout pass has no adapter position yet.
            if(listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION){
                // Passes the image index from positions rather than the adapter position, matching
                // the index used by isSelected and Creations.imagePaths.
                listener.onItemClick(positions.get(this.getAdapterPosition()));
            }

        }

        @Override
        public boolean onLongClick(View v) {
            if(listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION){
                // The listener's return value decides whether the long press is consumed; true
                // also stops a normal click from following it.
                return listener.onItemLongClick(positions.get(this.getAdapterPosition()));
            }
            // Returning false leaves the long press unconsumed when no listener is set or the cell
            // has no position.
            return false;
        }


        /**
         * Both callbacks receive image indices taken from positions, not adapter positions.
         */
        public interface OnGalleryItemListener {
            void onItemClick(int position);
            boolean onItemLongClick(int position);
        }


    }
}
