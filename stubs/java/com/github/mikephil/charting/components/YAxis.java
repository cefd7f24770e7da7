package com.github.mikephil.charting.components;

/**
 * Plain stand-in for MPAndroidChart's YAxis: an AxisBase (left or right axis of a chart).
 */
public class YAxis extends AxisBase {
}
