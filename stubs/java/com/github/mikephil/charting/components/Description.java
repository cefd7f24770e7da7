package com.github.mikephil.charting.components;

/**
 * Plain stand-in for MPAndroidChart's Description: the chart's description text (stored, not
 * drawn).
 */
public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
