package com.github.mikephil.charting.data;

/**
 * Plain stand-in for MPAndroidChart's PieEntry: one slice, its value (kept as y) and its label.
 */
public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }
}
