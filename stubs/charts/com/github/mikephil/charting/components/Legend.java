/*
 * Stand-in for the chart library (not served by any registry here, see README), written from
 * this app's calls.
 */
package com.github.mikephil.charting.components;

/** Whether the chart draws its legend: a colour square and the label of each entry. */
public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
