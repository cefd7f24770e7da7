package com.github.mikephil.charting.data;

/**
 * Plain stand-in for MPAndroidChart's BarEntry: a bar at index position x with value y. The
 * stacked form's y is the sum of its values.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals)
            sum += val;
        return sum;
    }
}
