package com.calnevan.tracingmanager.bean;

/**
 * A title shown in a picker and the value sent for it. isChecked is client-side only and starts
 * false.
 */
public class SimpleItem {
    /**
     * Never sent or read back, so every parsed or built item starts unselected.
     */
    private boolean isChecked = false;
    /**
     * Fixed at construction: the label shown and the value sent for it stay paired.
     */
    private final String title;
    private final String value;

    public SimpleItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
