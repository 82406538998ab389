/*
 * Adapts a list of AdItem entries into grid cells, each with an app name and an icon inflated from
 * grid_item_front. The style chosen at construction sets the icon size and the text color. It also
 * selects which bundled drawable set is used, and whether the rtilt animation is attached. When
 * the first item has no local icon path, icons come from the bundled drawables by position.
 * Otherwise each item's local path is loaded as a URI. Icon sizes derive from the screen width
 * read once in the constructor.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.grid;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;
import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model.AdItem;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {

    /**
     * Used to obtain the inflater and to load the animation in getView.
     */
    Context context;
    /**
     * Held by reference, so getCount reflects the list's current size at each call.
     */
    ArrayList<AdItem> items;
    /**
     * Only 0, 1 and 2 have branches in getView; any other value sets the name text but no icon.
     */
    int style;
    /**
     * Filled once here, so icon sizes keep the screen width from construction time.
     */
    private final DisplayMetrics metrics;
    /**
     * Reassigned on every getView call and attached only in style 0.
     */
    private Animation animation;


    public AppGridAdapter(Context context, ArrayList<AdItem> items, int style) {

        this.context = context;
        this.items = items;
        this.style = style;

        WindowManager w=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        metrics=new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);

    }

    /**
     * getItem returns null and getItemId returns 0 for every position; cells index items directly
     * by position.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Builds or reuses the grid cell for the item at the given position
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        ImageView imageView;



        // Loaded afresh on each call, so every style-0 cell gets its own Animation instance.
        animation = AnimationUtils.loadAnimation(context, R.anim.rtilt);
        View grid;

        // A recycled view keeps its earlier image, size, text color and animation until the
        // branches below overwrite them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.grid_item_front, parent, false);
        } else {
            grid = convertView;
        }


        textView = grid.findViewById(R.id.grid_text);
        imageView = grid.findViewById(R.id.grid_image);
        textView.setText(items.get(position).getAppName());
        textView.setGravity(Gravity.CENTER);

        // Icons are square; with a 1080-pixel-wide screen they are 270 pixels in style 0, 216 in
        // style 1 and 180 in style 2.
        if(style==0){
            imageView.setAnimation(animation);
            imageView.getLayoutParams().height=metrics.widthPixels/4;
            imageView.getLayoutParams().width=metrics.widthPixels/4;
            // The first item alone picks the mode for the whole grid. getView only runs for
            // positions below getCount, so index 0 exists here.
            if(items.get(0).getLocalIconPath()==null){
                // Only positions 0 to 8 get a bundled image in this style; later positions get no
                // image set by this code.
                if(position==0){
                    imageView.setImageResource(R.drawable.e1);
                }else if(position==1){
                    imageView.setImageResource(R.drawable.e2);
                }else if(position==2){
                    imageView.setImageResource(R.drawable.e3);
                }else if(position==3){
                    imageView.setImageResource(R.drawable.e4);
                }else if(position==4){
                    imageView.setImageResource(R.drawable.e5);
                }else if(position==5){
                    imageView.setImageResource(R.drawable.e6);
                }else if(position==6){
                    imageView.setImageResource(R.drawable.e7);
                }else if(position==7){
                    imageView.setImageResource(R.drawable.e8);
                }else if(position==8){
                    imageView.setImageResource(R.drawable.e9);
                }
            }else{
                try {
                    // Any exception from parsing or setting the URI is printed, and the cell keeps
                    // whatever image it already had.
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(style==1){
            // Styles 1 and 2 force black text, while style 0 keeps the color from the layout.
            textView.setTextColor(Color.BLACK);

            imageView.getLayoutParams().height=metrics.widthPixels/5;
            imageView.getLayoutParams().width=metrics.widthPixels/5;
            // In styles 1 and 2, only positions 0 to 5 get a bundled image.
            if(items.get(0).getLocalIconPath()==null){
                if(position==0){
                    imageView.setImageResource(R.drawable.ll1);
                }else if(position==1){
                    imageView.setImageResource(R.drawable.ll2);
                }else if(position==2){
                    imageView.setImageResource(R.drawable.ll3);
                }else if(position==3){
                    imageView.setImageResource(R.drawable.ll4);
                }else if(position==4){
                    imageView.setImageResource(R.drawable.ll5);
                }else if(position==5){
                    imageView.setImageResource(R.drawable.ll6);
                }
            }else{
                try {
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(style==2){
            textView.setTextColor(Color.BLACK);

            imageView.getLayoutParams().height=metrics.widthPixels/6;
            imageView.getLayoutParams().width=metrics.widthPixels/6;
            if(items.get(0).getLocalIconPath()==null){
                if(position==0){
                    imageView.setImageResource(R.drawable.ss1);
                }else if(position==1){
                    imageView.setImageResource(R.drawable.ss2);
                }else if(position==2){
                    imageView.setImageResource(R.drawable.ss3);
                }else if(position==3){
                    imageView.setImageResource(R.drawable.ss4);
                }else if(position==4){
                    imageView.setImageResource(R.drawable.ss5);
                }else if(position==5){
                    imageView.setImageResource(R.drawable.ss6);
                }
            }else{
                try {
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }



        return grid;
    }

}
