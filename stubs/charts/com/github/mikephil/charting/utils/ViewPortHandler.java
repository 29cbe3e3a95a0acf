/*
 * Stand-in for the chart library (not served by any registry here, see README), written from
 * this app's calls.
 */
package com.github.mikephil.charting.utils;

/** Named by ValueFormatter's signature only; this stand-in keeps no view port state. */
public class ViewPortHandler {
}
