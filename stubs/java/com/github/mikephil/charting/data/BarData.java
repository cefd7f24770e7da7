package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * Plain stand-in for MPAndroidChart's BarData: one or more bar data sets.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
