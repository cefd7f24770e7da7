package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Plain stand-in for MPAndroidChart's Chart: a View that keeps the data it is given, its
 * description, legend and extra offsets. Animation is not done; subclasses draw the data and its
 * value texts.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private Description description = new Description();
    private Legend legend = new Legend();
    // Extra offsets in dp: left, top, right, bottom.
    private float[] extraOffsets = new float[4];
    private ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /**
     * Nothing is cached from the data, so there is nothing to recompute.
     */
    public void notifyDataSetChanged() {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Shows the data at once; there is no animation.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    public void setExtraBottomOffset(float offset) {
        extraOffsets[3] = offset;
    }

    /**
     * The area to draw in: the view less its padding and the extra offsets.
     */
    protected RectF getContentRect() {
        float density = getResources().getDisplayMetrics().density;
        return new RectF(getPaddingLeft() + extraOffsets[0] * density,
                getPaddingTop() + extraOffsets[1] * density,
                getWidth() - getPaddingRight() - extraOffsets[2] * density,
                getHeight() - getPaddingBottom() - extraOffsets[3] * density);
    }

    /**
     * Sets textPaint to the data's value text color and size, centred.
     */
    protected void prepareTextPaint() {
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The value text of entry index: the data set's formatter's text, or the plain value.
     */
    protected <E extends Entry> String valueText(DataSet<E> dataSet, int index, int dataSetIndex) {
        E entry = dataSet.getEntryForIndex(index);
        if (dataSet.getValueFormatter() == null)
            return String.valueOf(entry.getY());
        return dataSet.getValueFormatter().getFormattedValue(entry.getY(), entry, dataSetIndex, viewPortHandler);
    }
}
