package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model;

/**
 * One promoted app: its name, store link, icon address, the icon's local file and the version of
 * the list entry.
 */
public class AdItem {
    private String appName;
    private String playStoreLink;
    private String iconLink;
    private String localIconPath;
    /**
     * This is 0 until it is set.
     */
    private int versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * A new item with the fields of the given one.
     */
    public AdItem copy(AdItem item) {
        AdItem copy = new AdItem();
        copy.appName = item.appName;
        copy.playStoreLink = item.playStoreLink;
        copy.iconLink = item.iconLink;
        copy.localIconPath = item.localIconPath;
        copy.versionNumber = item.versionNumber;
        return copy;
    }
}
