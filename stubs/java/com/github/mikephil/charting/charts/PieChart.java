package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Plain stand-in for MPAndroidChart's PieChart: draws one plain slice per positive entry, sized by
 * its share of the total, clockwise from the top, in the data set's color for that entry, with its
 * value text, and the centre text in a hole in the middle. Entry labels are stored, not drawn.
 */
public class PieChart extends Chart<PieData> {

    private boolean drawEntryLabels = true;
    private int entryLabelColor;
    private CharSequence centerText = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        if (data == null)
            return;

        PieDataSet dataSet = data.getDataSetByIndex(0);
        float total = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++)
            total += Math.max(0f, dataSet.getEntryForIndex(i).getValue());
        if (total <= 0f)
            return;

        prepareTextPaint();
        RectF content = getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        RectF oval = new RectF(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
        float angle = -90f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float value = dataSet.getEntryForIndex(i).getValue();
            if (value <= 0f)
                continue;
            float sweep = value / total * 360f;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (dataSet.isDrawValuesEnabled()) {
                // The value text sits in the middle of the ring, halfway round its slice.
                double middle = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(valueText(dataSet, i, 0), content.centerX() + 0.75f * radius * (float) Math.cos(middle),
                        content.centerY() + 0.75f * radius * (float) Math.sin(middle), textPaint);
            }
            angle += sweep;
        }
        // The hole, with the centre text in it line by line.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(content.centerX(), content.centerY(), radius / 2f, paint);
        String[] lines = centerText.toString().split("\n");
        float lineHeight = textPaint.getFontSpacing();
        float y = content.centerY() - lineHeight * (lines.length - 1) / 2f + textPaint.getTextSize() / 3f;
        for (String line : lines) {
            canvas.drawText(line, content.centerX(), y, textPaint);
            y += lineHeight;
        }
    }
}
