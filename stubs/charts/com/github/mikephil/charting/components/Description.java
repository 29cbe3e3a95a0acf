/*
 * Stand-in for the chart library (not served by any registry here, see README), written from
 * this app's calls.
 */
package com.github.mikephil.charting.components;

/** A text the chart draws in its lower right corner; an empty text draws nothing. */
public class Description {
    /**
     * Empty by default, while the library's Description starts with the text "Description Label".
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
