/*
 * Wraps an Android Dialog that is built once in the private constructor, so create is the only way
 * to get one: no title bar, no cancelling, and a vertical, centred layout with a spinner above a
 * text label. setLabel and setDimAmount change that dialog in place and return the same object, so
 * calls can be chained before show; dismiss closes the same dialog.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dimmed dialog that the user can't cancel, with a spinner and a label.
 */
public class ProgressHud {

    public enum Style {SPIN_DETERMINATE}

    private final Dialog dialog;
    private final TextView label;

    private ProgressHud(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With this off, neither the back key nor a tap outside closes the dialog, so only dismiss
        // does.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp, so the padding looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        label = new TextView(context);
        layout.addView(label);
        dialog.setContentView(layout);
    }

    public static ProgressHud create(Context context) {
        return new ProgressHud(context);
    }

    public ProgressHud setStyle(Style style) {
        return this;
    }

    public ProgressHud setLabel(String text) {
        label.setText(text);
        return this;
    }

    public ProgressHud setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
