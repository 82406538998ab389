package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.listeners;

/**
 * Told by AdSyncThread when a list file is written: the exit list (onExitAdsUpdated), the main
 * list (onMainAdsUpdated) and the share list (onShareAdsUpdated).
 */
public interface AppsLoadListener {
    /**
     * An implementer must provide all three methods, even if it shows only one list.
     */
    void onExitAdsUpdated();

    void onMainAdsUpdated();

    void onShareAdsUpdated();
}
