/*
 * Feeds a grid of saved images to a RecyclerView, reading paths from the shared
 * Creations.imagePaths list so the item count and each cell's content follow that list's current
 * order. Each cell loads its file with Glide and shows the file's last-modified time as its
 * caption. The selection state kept by SelectableAdapter decides whether the cell gets a highlight
 * border. The constructor stores display metrics and resources in static fields that
 * CreationViewHolder reads to size each cell, so an adapter must be built before any holder is
 * created.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreationsAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * Static so the static nested holder can read the screen width without an adapter reference;
     * every new adapter overwrites it.
     */
    public static DisplayMetrics displayMetrics;
    public static Resources resources;
    public Context context;
    CreationViewHolder.ItemActionListener listener;
    /**
     * The listener is handed on to each holder made in onCreateViewHolder, and the context is used
     * by Glide in onBindViewHolder.
     */
    public CreationsAdapter(CreationViewHolder.ItemActionListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        displayMetrics = this.context.getResources().getDisplayMetrics();
        resources = this.context.getResources();

    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so a change to that list shows only after a
        // notify call on this adapter.
        return Creations.imagePaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type, so every position uses the same layout and holder class.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.gallery_item1, parent, false);
        return new CreationViewHolder(view, this.listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder only creates CreationViewHolder instances.
        CreationViewHolder holder = (CreationViewHolder) viewHolder;
        Glide.with(this.context).load(new File(Creations.imagePaths.get(position))).into(holder.imageView);


        // lastModified returns 0 for a missing file, so such a caption shows the epoch time
        // instead of failing.
        Date date = new Date(new File(Creations.imagePaths.get(position)).lastModified());
        CharSequence month = DateFormat.format("MMM", date);
        String dateTimeString = new SimpleDateFormat("hh:mm a").format(date);

        // Example: a file modified on 5 March at 14:07 gives a caption like "Mar 5 02:07 PM".
        holder.dateText.setText(month + " " + date.getDate() + " " + dateTimeString);

        // Highlight the selected item
        if (isSelected(position)) {
            holder.container.setBackgroundResource(R.drawable.boarder_crations);
        } else {
            // Resource id 0 clears the background, so a recycled cell does not keep a border from
            // an earlier selected position.
            holder.container.setBackgroundResource(0);
        }
    }

    /**
     * Holds the views of one grid cell and turns taps on its image into position callbacks.
     */
    public static class CreationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        ImageView imageView;
        TextView dateText;
        LinearLayout container;
        ItemActionListener listener;


        CreationViewHolder(View view, ItemActionListener listener) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            dateText = view.findViewById(R.id.textViewgallewryt);
            container = view.findViewById(R.id.hello);


            if (container != null)
            {
                // Converts 10dp to pixels, e.g. 30px on a screen with density 3.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        resources.getDisplayMetrics());

                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // Makes the cell square at half the screen width minus the padding; on a
                // 1080px-wide screen at density 3 that is 540 - 30 = 510px a side.
                layoutParams.width = displayMetrics.widthPixels/2 - padding;
                layoutParams.height = displayMetrics.widthPixels/2- padding;
                container.setLayoutParams(layoutParams);
            }


            this.listener = listener;

            // Only the image view listens, so taps on the rest of the cell raise no callback.
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);


        }

        // Forward the clicked position to the listener
        @Override
        public void onClick(View v) {
            // Does nothing when no listener is set or the cell has no adapter position yet.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(getAdapterPosition());
        }


        @Override
        public boolean onLongClick(View v) {
            // Without a listener or an adapter position the long press is not consumed.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) return listener.onItemLongClick(getAdapterPosition());
            return false;
        }

        /**
         * Receives adapter positions from a holder; the boolean from onItemLongClick becomes the
         * long-click result.
         */
        public interface ItemActionListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }
}
