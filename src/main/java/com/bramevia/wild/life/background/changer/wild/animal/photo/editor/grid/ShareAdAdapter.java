/*
 * Adapts a list of AdItem entries into grid cells, each with an app name and an icon inflated from
 * grid_item. The style fixed at construction picks the icon size as a quarter, fifth or sixth of
 * the screen width. It also chooses the bundled drawable set, whether the rtilt animation is
 * attached (style 0 only), and the text color and size. The first item's local icon path decides
 * whether bundled drawables are picked by position or each item's own path is loaded as a URI.
 * Screen metrics are read once in the constructor.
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

public class ShareAdAdapter extends BaseAdapter {

    /**
     * Used to obtain the inflater and to load the animation in getView.
     */
    private Context context;
    /**
     * Held by reference, so getCount follows later changes to the list's size.
     */
    private ArrayList<AdItem> items;
    /**
     * Only 0, 1 and 2 have branches in getView; other values leave the icon unset.
     */
    private int style;
    /**
     * Filled once here; icon sizes keep the screen width measured at construction.
     */
    private final DisplayMetrics metrics;

    public ShareAdAdapter(Context context, ArrayList<AdItem> items, int style) {

        this.context = context;
        this.items = items;
        this.style = style;

        WindowManager w=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        metrics=new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; cells read items directly
     * by position.
     */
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

        // A local animation is loaded per call and attached only in style 0, so each such cell
        // gets its own instance.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rtilt);
        View grid;

        // A recycled view keeps its previous image, size, text color and size until the branches
        // below set them again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.grid_item, parent, false);
        } else {
            grid = convertView;
        }


        textView = grid.findViewById(R.id.grid_text);
        imageView = grid.findViewById(R.id.grid_image);
        textView.setText(items.get(position).getAppName());
        textView.setGravity(Gravity.CENTER);

        // Example: on a 1080-pixel-wide screen, icons are 270-pixel squares in style 0, 216 in
        // style 1 and 180 in style 2.
        if(style==0){

            imageView.setAnimation(animation);
            imageView.getLayoutParams().height= metrics.widthPixels /4;
            imageView.getLayoutParams().width= metrics.widthPixels /4;
            // The first item's path picks the mode for every cell. getView only runs for positions
            // below getCount, so index 0 exists here.
            if(items.get(0).getLocalIconPath()==null){
                // Bundled images cover positions 0 to 8 in this style; later positions get no
                // image from this code.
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
                    // An exception from parsing or setting the URI is printed, and the cell keeps
                    // its previous image.
                    imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(style==1){
            // Styles 1 and 2 force black text; style 0 keeps the layout's color.
            textView.setTextColor(Color.BLACK);

            imageView.getLayoutParams().height= metrics.widthPixels /5;
            imageView.getLayoutParams().width= metrics.widthPixels /5;
            if(items.get(0).getLocalIconPath()==null){
                // Bundled images cover positions 0 to 5 in styles 1 and 2; later positions get no
                // image here.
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
            // Only style 2 changes the text size; setTextSize with a bare float uses scaled
            // pixels.
            textView.setTextSize(11f);
            imageView.getLayoutParams().height= metrics.widthPixels /6;
            imageView.getLayoutParams().width= metrics.widthPixels /6;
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
