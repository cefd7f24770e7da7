/*
 * Only stores axis settings; unlike MPAndroidChart, setGranularity does not enable granularity,
 * and getValueFormatter gives null rather than a default formatter when none is set.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Plain stand-in for MPAndroidChart's AxisBase: stores the axis settings and its label formatter
 * (axes are not drawn).
 */
public class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean gridDashedLine;
    private float axisMinimum;
    private IAxisValueFormatter valueFormatter;

    public void disableGridDashedLine() {
        gridDashedLine = false;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
