package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.model;

/**
 * The app numbers of one promoted list, as the server's numbers file gives them.
 */
public class AdNumbers {
    /**
     * Held as the server gives it, a comma-separated string such as "4,1"; null until set.
     */
    private String appNumbers;

    public String getAppNumbers() {
        return appNumbers;
    }

    public void setAppNumbers(String appNumbers) {
        this.appNumbers = appNumbers;
    }
}
