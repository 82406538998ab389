/*
 * Displays the bitmap passed to newInstance and can capture its container view as a new bitmap.
 * newInstance keeps that bitmap in a static field rather than in fragment arguments, so
 * onCreateView shows whatever was passed to the most recent newInstance call. a() renders the
 * container into a fresh ARGB_8888 bitmap kept in snapshot.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bramevia.wild.life.background.changer.wild.animal.photo.editor.R;

public class ShareImageFragment extends Fragment implements c.a.a.b.b_2 {
    protected ImageView imageView;
    DisplayMetrics displayMetrics;
    private View container;
    private Bitmap snapshot;
    /**
     * Static, so it is shared by every instance of this fragment.
     */
    private static Bitmap sharedBitmap;

    public static ShareImageFragment newInstance(Bitmap sourceBitmap) {
        ShareImageFragment f = new ShareImageFragment();
        sharedBitmap = sourceBitmap;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        imageView = v.findViewById(R.id.share_imageview);
        displayMetrics = getResources().getDisplayMetrics();
        // A null bitmap leaves the image view empty.
        imageView.setImageBitmap(sharedBitmap);
        return v;
    }

    // Draws the container view into a bitmap on the UI thread, where views may be drawn
    @Override
    public void a() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs onViewCreated to have run and the container to be laid out. A width or
                // height of 0 makes createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),
                        container.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Renders the container and its children at their current laid-out size. A
                // 1080x1500 container gives a bitmap of that size at four bytes per pixel, about
                // 6.5 MB.
                container.draw(canvas);
                snapshot = bitmap;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, after onCreateView returns, and read by a().
        container = view.findViewById(R.id.container);
    }

}
