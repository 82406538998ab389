/*
 * Forwards the system "close system dialogs" broadcast to a listener when the reason is the home
 * key or the recent-apps button. setCallback creates the receiver, so it must be called before
 * register, and until then register and unregister do nothing. The caller owns the
 * register/unregister pairing against the stored context.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ConsentManager {

    private Context context;
    private IntentFilter filter;
    private ConsentListener callback;
    private DialogReasonReceiver receiver;

    public ConsentManager(Context context) {
        this.context = context;
        // The filter matches only the close-system-dialogs action, so the receiver sees nothing
        // else.
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Stops the receiver that register started, so it no longer holds the context.
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public void setCallback(ConsentListener callback) {
        this.callback = callback;
        // A new receiver is made on every call; it reads callback from the outer instance when a
        // broadcast arrives.
        receiver = new DialogReasonReceiver();
    }

    class DialogReasonReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String globalActionsReason = "globalactions";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // The reason extra may be missing; in that case nothing is logged or forwarded.
                if (reason != null) {

                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (callback != null) {
                        // Reasons other than homekey and recentapps, such as globalactions, are
                        // logged but reach no callback.
                        if (reason.equals(homeKeyReason)) {
                            callback.onHomeKey();
                        } else if (reason.equals(recentAppsReason)) {
                            callback.onRecentApps();
                        }
                    }
                }
            }
        }
    }

    /**
     * Its methods do nothing by default, so a subclass overrides only the events it cares about.
     */
    public static class ConsentListener {
        public void onHomeKey() {

        }

        public void onRecentApps() {

        }
    }
}
