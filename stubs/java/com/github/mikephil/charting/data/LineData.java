package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * Plain stand-in for MPAndroidChart's LineData: one or more line data sets.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
