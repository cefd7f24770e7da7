package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Plain stand-in for MPAndroidChart's ChartData: the data sets one chart shows, with the color and
 * size (dp) of their value texts.
 */
public class ChartData<T extends DataSet<? extends Entry>> {

    private List<T> dataSets;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
