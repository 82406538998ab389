/*
 * Gives an AdapterView one Glide-loaded image per entry of a drawable id array, each a square one
 * third of the screen width. A position maps straight to an array index, and getItem and getItemId
 * just return the position. Every getView call inflates and sizes a fresh view.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.annotation.SuppressLint;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ThumbnailAdapterThird extends BaseAdapter{
    private final LayoutInflater inflater;

    private final Activity activity;

    private final int[] imageId;

    private Resources res;



    public ThumbnailAdapterThird(Activity context, int[] list, Resources resources) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.activity = context;
        this.imageId = list;
        this.res = resources;
    }

    @Override
    public int getCount() {
        // Count equals the array length; an empty array shows no items.
        return imageId.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageViewHolder holder = new ImageViewHolder();
        // A new view is inflated on each call and convertView is not reused, so the holder object
        // is never stored; the annotation silences lint for that and for the null root.
        convertView = inflater.inflate(R.layout.sticker_frame_item, null);

        holder.imageView = convertView.findViewById(R.id.theme_img);

        metrics = activity.getResources().getDisplayMetrics();

        holder.imageView.getLayoutParams().width = metrics.widthPixels/3;
        // Both sides use width, so the tile is square: 1080 pixels wide gives 360x360.
        holder.imageView.getLayoutParams().height = metrics.widthPixels/3;


        // thumbnail(0.5f) also requests the same resource at half size, which can appear before
        // the full image arrives.
        Glide.with(activity).load(Integer.valueOf(imageId[position]))
                .thumbnail(0.5f)
                .into(holder.imageView);

        return convertView;
    }

    DisplayMetrics metrics;

    private class ImageViewHolder {
        ImageView imageView;
    }
}
