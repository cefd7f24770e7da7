package com.github.mikephil.charting.components;

/**
 * Plain stand-in for MPAndroidChart's Legend: keeps the custom entries and the extra colors and
 * labels it is given (not drawn).
 */
public class Legend extends ComponentBase {

    private LegendEntry[] customEntries;
    private int[] extraColors;
    private String[] extraLabels;
    private boolean wordWrapEnabled;

    public void setCustom(LegendEntry[] entries) {
        customEntries = entries;
    }

    public void setExtra(int[] colors, String[] labels) {
        extraColors = colors;
        extraLabels = labels;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
