package com.github.mikephil.charting.data;

/**
 * Plain stand-in for MPAndroidChart's BarEntry: a bar at index position x with value y. The
 * stacked form keeps its values, and its y is their sum.
 */
public class BarEntry extends Entry {

    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    /**
     * The stacked values, or null for a plain bar.
     */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals)
            sum += val;
        return sum;
    }
}
