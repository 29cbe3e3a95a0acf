/*
 * Stand-in for the chart library (not served by any registry here, see README), written from
 * this app's calls.
 */
package com.github.mikephil.charting.data;

/** One value of a chart, with any object the caller attaches to it. */
public class Entry {
    private final float y;
    private final Object data;

    /**
     * Only y is kept; the library's Entry also holds an x value.
     */
    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
