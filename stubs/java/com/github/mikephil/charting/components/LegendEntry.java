package com.github.mikephil.charting.components;

/**
 * Plain stand-in for MPAndroidChart's LegendEntry: one legend item, its label and color.
 */
public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry() {
    }
}
