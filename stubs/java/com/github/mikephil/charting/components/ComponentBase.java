package com.github.mikephil.charting.components;

/**
 * Plain stand-in for MPAndroidChart's ComponentBase: the enabled flag, text size and y offset
 * shared by axes, legend and description (stored only).
 */
public class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;
    private float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }
}
