package com.github.mikephil.charting.data;

import java.util.Collections;

/**
 * Plain stand-in for MPAndroidChart's PieData: the single data set of a pie.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
