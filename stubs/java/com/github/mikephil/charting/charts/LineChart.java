package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Plain stand-in for MPAndroidChart's LineChart: draws each data set as a plain polyline through
 * its entries in their order, in the data set's first color, with y measured from 0.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        if (data == null)
            return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getValues()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (maxY <= 0f)
            return;

        RectF content = getContentRect();
        float rangeX = maxX > minX ? maxX - minX : 1f;
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        for (LineDataSet dataSet : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                Entry entry = dataSet.getEntryForIndex(i);
                float x = content.left + (entry.getX() - minX) / rangeX * content.width();
                float y = content.bottom - entry.getY() / maxY * content.height();
                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            paint.setColor(dataSet.getColor(0));
            canvas.drawPath(path, paint);
        }
    }
}
