package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Plain stand-in for MPAndroidChart's BarChart: draws one plain bar per entry, from 0 up to its
 * value, in the data set's color for that entry, with its value text above it and the x axis
 * formatter's label of each position below. Each x position gets an equal slot, shared side by
 * side by the data sets.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawValueAboveBar = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null)
            return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (BarDataSet dataSet : data.getDataSets()) {
            for (BarEntry entry : dataSet.getValues()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (maxY <= 0f)
            return;

        prepareTextPaint();
        float lineHeight = textPaint.getFontSpacing();
        IAxisValueFormatter labels = getXAxis().getValueFormatter();
        RectF content = getContentRect();
        // Room for the value texts above the bars and the x labels below them.
        content.top += lineHeight;
        if (labels != null)
            content.bottom -= lineHeight;
        float slotWidth = content.width() / (maxX - minX + 1);
        float barWidth = slotWidth * 0.8f / data.getDataSetCount();
        for (int d = 0; d < data.getDataSetCount(); d++) {
            BarDataSet dataSet = data.getDataSetByIndex(d);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                BarEntry entry = dataSet.getEntryForIndex(i);
                if (entry.getY() <= 0f)
                    continue;
                float left = content.left + (entry.getX() - minX) * slotWidth + slotWidth * 0.1f + d * barWidth;
                float top = content.bottom - entry.getY() / maxY * content.height();
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(left, top, left + barWidth, content.bottom, paint);
                if (dataSet.isDrawValuesEnabled())
                    canvas.drawText(valueText(dataSet, i, d), left + barWidth / 2f, top - textPaint.descent(), textPaint);
            }
        }
        if (labels == null)
            return;
        // The x labels share the slots; a label wider than its slot is drawn smaller.
        for (float x = minX; x <= maxX; x++) {
            String label = labels.getFormattedValue(x, getXAxis());
            float size = textPaint.getTextSize();
            float width = textPaint.measureText(label);
            if (width > slotWidth * 0.95f)
                textPaint.setTextSize(size * slotWidth * 0.95f / width);
            canvas.drawText(label, content.left + (x - minX + 0.5f) * slotWidth, content.bottom + lineHeight - textPaint.descent(), textPaint);
            textPaint.setTextSize(size);
        }
    }
}
