package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.listeners;

/**
 * Told by AdSyncThread when a list file is written: the exit list (onFetchFinished), the main
 * list (onAppsFileReady) and the share list (onFetchFailed).
 */
public interface AppsLoadListener {
    void onFetchFinished();

    void onAppsFileReady();

    void onFetchFailed();
}
