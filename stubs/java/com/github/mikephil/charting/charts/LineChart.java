package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

/**
 * Plain stand-in for MPAndroidChart's LineChart: only named by ChartUtil's line-chart overloads,
 * which no screen shows, so it keeps the settings and data it is given and draws nothing.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
