/*
 * Supplies grid cells that show thumbnails of the given files. New cells are inflated once and
 * sized from the screen dimensions, and recycled cells reuse their ViewHolder. Glide loads each
 * file into the cell's ImageView, first drawing a small preview.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.content.Context;
import com.bumptech.glide.Glide;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class FileGridAdapter extends BaseAdapter {

    private Context context;
    private final File[] files;
    DisplayMetrics screenMetrics;
    private DisplayMetrics displayMetrics;

    public FileGridAdapter(Context context, File[] files, DisplayMetrics displayMetrics){
        this.context = context;
        this.files = files;
        this.displayMetrics = displayMetrics;
    }

    @Override
    public int getCount() {
        // The file array must not be null; its length is the number of cells.
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = layoutInflater.inflate( R.layout.gridview_item, parent, false );
            viewHolder = new ViewHolder();
            // The holder is stored on the view so a recycled cell can skip the findViewById
            // lookups.
            convertView.setTag( viewHolder );
            viewHolder.imageView =  convertView.findViewById(R.id.iv_gridview_item);
            viewHolder.relativeLayout =  convertView.findViewById(R.id.rl_griditem_creation1);
            screenMetrics=this.context.getResources().getDisplayMetrics();
            double screenHeight = screenMetrics.heightPixels;
            double screenWidth = screenMetrics.widthPixels;
            // Cell size depends only on the screen size. For example, on a 1080 by 1920 screen
            // each image is 284 pixels wide and 768 pixels high. The constructor's displayMetrics
            // is not used here.
            viewHolder.imageView.getLayoutParams().width= (int) (screenWidth / 3.8);
            viewHolder.imageView.getLayoutParams().height=(int)(screenHeight / 2.5);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // thumbnail(0.1f) first shows a version at one tenth of the size while the full image
        // loads. Loading into a recycled ImageView replaces the request that was running on it.
        Glide.with(context).load(files[position]).thumbnail(0.1f).into(viewHolder.imageView);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        RelativeLayout relativeLayout;
    }
}
