/*
 * Builds and styles bar, pie and line charts from the MPAndroidChart library through one shared
 * instance. A caller turns raw arrays or lists into entry lists with the generate...Entry methods.
 * It wraps those entries in a data set that fixes colours, value formatter and disabled
 * highlighting, then wraps the set in a chart data object that sets value text colour and size.
 * The setAttributes overloads style the chart views, and the generateLegend overloads add to or
 * replace a chart's legend with caller-given colour and label pairs. Each method returns the
 * object it built or changed, and the singleton field is the only state kept between calls.
 */
package com.lanretec.salesanddistribution.utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    /**
     * The single instance, created on the first getInstance call and returned on every later one.
     */
    private static ChartUtil chartUtil;

    /**
     * Construction fails once the instance field is set, so any construction after the first one
     * throws instead of making a second object.
     */
    private ChartUtil() {
        if (chartUtil != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ChartUtil getInstance() {
        if (chartUtil == null)
            chartUtil = new ChartUtil();
        return chartUtil;
    }

    /**
     * Styles the given chart in place and returns the same object. Granularity 1 keeps x labels at
     * whole steps, so each integer index from generateBarEntry gets at most one label. The right
     * axis is hidden and the left axis is pinned to start at zero. drawValue only chooses whether
     * value text sits above the bar or inside its top; whether values are drawn at all is set on
     * each data set.
     */
    public BarChart setAttributes(BarChart barChart, boolean drawValue, boolean desVisibility, boolean legendVisibility) {

        XAxis xAxis = barChart.getXAxis();
        xAxis.disableGridDashedLine();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        YAxis yRight = barChart.getAxisRight();
        yRight.setEnabled(false);

        YAxis yLeft = barChart.getAxisLeft();
        yLeft.setAxisMinimum(0f);
        barChart.setDrawValueAboveBar(drawValue);
        barChart.getDescription().setEnabled(desVisibility);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // Both axes animate over 1000 ms each, so bars grow in width and height together.
        barChart.animateXY(1000, 1000);
        barChart.getLegend().setEnabled(legendVisibility);
        return barChart;
    }

    /**
     * drawValue here toggles the entry labels (slice names), not the numbers; generatePieDataSet
     * always turns numeric values on.
     */
    public PieChart setAttributes(PieChart pieChart, boolean drawValue, boolean desVisibility, boolean legendVisibility) {
        pieChart.getDescription().setEnabled(desVisibility);
        pieChart.animateXY(1000, 1000);

        pieChart.setExtraOffsets(0, 5, 0, 5);
        // This replaces the bottom offset of 5 set just above, so the final extra offsets are left
        // 0, top 5, right 0, bottom 10.
        pieChart.setExtraBottomOffset(10);

        pieChart.getLegend().setEnabled(legendVisibility);
        pieChart.setDrawEntryLabels(drawValue);
        return pieChart;
    }

    /**
     * Same axis setup as the bar chart, plus vertical grid lines are turned off on the x axis.
     */
    public LineChart setAttributes(LineChart lineChart, boolean drawValue, boolean desVisibility, boolean legendVisibility) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.disableGridDashedLine();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);

        YAxis yRight = lineChart.getAxisRight();
        yRight.setEnabled(false);

        YAxis yLeft = lineChart.getAxisLeft();
        yLeft.setAxisMinimum(0f);

        lineChart.getDescription().setEnabled(desVisibility);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.animateXY(1000, 1000);
        lineChart.getLegend().setEnabled(legendVisibility);
        return lineChart;

    }

    /**
     * Pairs values and labels by index, with the value from yList and the label from xList. The
     * count follows xList.length, so yList must be at least that long or an
     * ArrayIndexOutOfBoundsException is thrown. Extra y values are ignored. Example: {"A","B"}
     * with {3,5} gives (3,"A") and (5,"B").
     */
    public ArrayList<PieEntry> generatePieEntry(String[] xList, float[] yList) {
        ArrayList<PieEntry> pieEntry = new ArrayList<PieEntry>();
        for (int i = 0; i < xList.length; i++)
            pieEntry.add(new PieEntry(yList[i], xList[i]));
        return pieEntry;
    }

    /**
     * One slice per value with a blank label, for charts that show only values or use a custom
     * legend.
     */
    public ArrayList<PieEntry> generatePieEntry(float[] yList) {
        ArrayList<PieEntry> pieEntry = new ArrayList<PieEntry>();
        for (int i = 0; i < yList.length; i++)
            pieEntry.add(new PieEntry(yList[i], ""));
        return pieEntry;
    }

    /**
     * The x position is the array index. Example: {4,7} gives entries (0,4) and (1,7), which match
     * the granularity-1 axis set in setAttributes.
     */
    public ArrayList<BarEntry> generateBarEntry(float[] yList) {
        ArrayList<BarEntry> barEntry = new ArrayList<BarEntry>();
        for (int i = 0; i < yList.length; i++)
            barEntry.add(new BarEntry(i, yList[i]));

        return barEntry;
    }

    /**
     * The entry count follows xList.length and each x position is the index i, as in the
     * single-array form. yList must be at least as long as xList.
     */
    public ArrayList<BarEntry> generateBarEntry(float[] xList, float[] yList) {
        ArrayList<BarEntry> barEntry = new ArrayList<BarEntry>();
        for (int i = 0; i < xList.length; i++)
            barEntry.add(new BarEntry(i, yList[i]));

        return barEntry;
    }

    /**
     * Each float[] becomes one stacked bar at index i, with its elements drawn as stacked segments
     * in order.
     */
    public ArrayList<BarEntry> generateBarEntry(List<float[]> yList) {
        ArrayList<BarEntry> barEntry = new ArrayList<BarEntry>();
        for (int i = 0; i < yList.size(); i++)
            barEntry.add(new BarEntry(i, yList.get(i)));

        return barEntry;
    }

    /**
     * Stacked bars as above, but the count follows xList.size(). yList needs at least that many
     * arrays, or get(i) throws IndexOutOfBoundsException.
     */
    public ArrayList<BarEntry> generateBarEntry(List<Integer> xList, List<float[]> yList) {
        ArrayList<BarEntry> barEntry = new ArrayList<BarEntry>();
        for (int i = 0; i < xList.size(); i++)
            barEntry.add(new BarEntry(i, yList.get(i)));

        return barEntry;
    }

    /**
     * The x values come from xList itself, unboxed and widened to float; a null element throws
     * NullPointerException. Both lists are read by the same index, up to xList.size().
     */
    public ArrayList<Entry> generateLineEntry(List<Integer> xList, List<Float> yList) {
        ArrayList<Entry> lineEntry = new ArrayList<Entry>();
        for (int i = 0; i < xList.size(); i++)
            lineEntry.add(new Entry(xList.get(i), yList.get(i)));
        return lineEntry;
    }

    /**
     * Same pairing as the list form, with the x values taken from a primitive array.
     */
    public ArrayList<Entry> generateLineEntry(float[] xList, List<Float> yList) {
        ArrayList<Entry> lineEntry = new ArrayList<Entry>();
        for (int i = 0; i < xList.length; i++)
            lineEntry.add(new Entry(xList[i], yList.get(i)));
        return lineEntry;
    }

    /**
     * The x position is the list index, so values are plotted at 0, 1, 2 and so on.
     */
    public ArrayList<Entry> generateLineEntry(List<Float> yList) {
        ArrayList<Entry> lineEntry = new ArrayList<Entry>();
        for (int i = 0; i < yList.size(); i++)
            lineEntry.add(new Entry(i, yList.get(i)));
        return lineEntry;
    }

    /**
     * Same as the list form, with values read from a primitive array.
     */
    public ArrayList<Entry> generateLineEntry(float[] yList) {
        ArrayList<Entry> lineEntry = new ArrayList<Entry>();
        for (int i = 0; i < yList.length; i++)
            lineEntry.add(new Entry(i, yList[i]));
        return lineEntry;
    }

    /**
     * One colour for every slice. Values are always drawn and tapping highlights nothing. Both
     * slice names and values are placed outside the slices, and the three value-line settings
     * shape the leader line from each slice to its text.
     */
    public PieDataSet generatePieDataSet(ArrayList<PieEntry> pieEntry, String label, int color, IValueFormatter valueFormatter) {
        PieDataSet pieDataSet = new PieDataSet(pieEntry, label);
        pieDataSet.setColor(color);
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueFormatter(valueFormatter);

        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        return pieDataSet;
    }

    /**
     * Slices take colours from the list in order; the library reuses them from the start when
     * there are more slices than colours.
     */
    public PieDataSet generatePieDataSet(ArrayList<PieEntry> pieEntry, String label, List<Integer> color, IValueFormatter valueFormatter) {
        PieDataSet pieDataSet = new PieDataSet(pieEntry, label);
        pieDataSet.setColors(color);
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueFormatter(valueFormatter);

        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        return pieDataSet;
    }

    /**
     * The int[] is passed as colour values through the varargs setter, not as colour resource ids.
     */
    public PieDataSet generatePieDataSet(ArrayList<PieEntry> pieEntry, String label, int[] color, IValueFormatter valueFormatter) {
        PieDataSet pieDataSet = new PieDataSet(pieEntry, label);
        pieDataSet.setColors(color);
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueFormatter(valueFormatter);

        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        return pieDataSet;
    }

    /**
     * The single colour is wrapped in a one-element array, so every bar in the set uses it.
     */
    public BarDataSet generateBarDataSet(ArrayList<BarEntry> barEntry, String label, int color, IValueFormatter valueFormatter) {
        BarDataSet barDataSet = new BarDataSet(barEntry, label);
        barDataSet.setColors(new int[]{color});
        barDataSet.setDrawValues(true);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueFormatter(valueFormatter);
        return barDataSet;
    }

    /**
     * Bars take colours from the list by index, reused in order when there are more bars than
     * colours.
     */
    public BarDataSet generateBarDataSet(ArrayList<BarEntry> barEntry, String label, List<Integer> color, IValueFormatter valueFormatter) {
        BarDataSet barDataSet = new BarDataSet(barEntry, label);
        barDataSet.setColors(color);
        barDataSet.setDrawValues(true);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueFormatter(valueFormatter);
        return barDataSet;
    }

    /**
     * The ints are used directly as colour values, not as resource ids.
     */
    public BarDataSet generateBarDataSet(ArrayList<BarEntry> barEntry, String label, int[] color, IValueFormatter valueFormatter) {
        BarDataSet barDataSet = new BarDataSet(barEntry, label);
        barDataSet.setColors(color);
        barDataSet.setDrawValues(true);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueFormatter(valueFormatter);
        return barDataSet;
    }

    /**
     * The line data sets mirror the bar ones: values are drawn, highlighting is off and the
     * formatter is applied.
     */
    public LineDataSet generateLineDataSet(ArrayList<Entry> lineEntry, String label, int[] color, IValueFormatter valueFormatter) {
        LineDataSet lineDataSet = new LineDataSet(lineEntry, label);
        lineDataSet.setColors(color);
        lineDataSet.setDrawValues(true);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueFormatter(valueFormatter);
        return lineDataSet;
    }

    public LineDataSet generateLineDataSet(ArrayList<Entry> lineEntry, String label, List<Integer> color, IValueFormatter valueFormatter) {
        LineDataSet lineDataSet = new LineDataSet(lineEntry, label);
        lineDataSet.setColors(color);
        lineDataSet.setDrawValues(true);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueFormatter(valueFormatter);
        return lineDataSet;
    }

    /**
     * The single colour is wrapped in a one-element array so the whole line uses it.
     */
    public LineDataSet generateLineDataSet(ArrayList<Entry> lineEntry, String label, int color, IValueFormatter valueFormatter) {
        LineDataSet lineDataSet = new LineDataSet(lineEntry, label);
        lineDataSet.setColors(new int[]{color});
        lineDataSet.setDrawValues(true);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueFormatter(valueFormatter);
        return lineDataSet;
    }


    public PieData generatePieData(PieDataSet pieDataSet) {
        return new PieData(pieDataSet);
    }

    /**
     * The text colour applies to the value labels of every set inside the data object.
     */
    public PieData generatePieData(PieDataSet pieDataSet, int color) {
        PieData data = new PieData(pieDataSet);
        data.setValueTextColor(color);
        return data;
    }

    public PieData generatePieData(PieDataSet pieDataSet, int color, float size) {
        PieData data = new PieData(pieDataSet);
        data.setValueTextColor(color);
        data.setValueTextSize(size);
        return data;
    }

    public BarData generateBarData(BarDataSet barDataSet) {
        return new BarData(barDataSet);
    }

    public BarData generateBarData(BarDataSet barDataSet, int color) {
        BarData data = new BarData(barDataSet);
        data.setValueTextColor(color);
        return data;
    }

    public BarData generateBarData(BarDataSet barDataSet, int color, float size) {
        BarData data = new BarData(barDataSet);
        data.setValueTextColor(color);
        data.setValueTextSize(size);
        return data;
    }

    /**
     * Both sets share one data object, so the text colour is applied to the values of both.
     */
    public BarData generateBarData(BarDataSet barDataSet1, BarDataSet barDataSet2, int color) {
        BarData data = new BarData(barDataSet1, barDataSet2);
        data.setValueTextColor(color);
        return data;
    }

    /**
     * The colour and size apply to both sets alike.
     */
    public BarData generateBarData(BarDataSet barDataSet1, BarDataSet barDataSet2, int color, float size) {
        BarData data = new BarData(barDataSet1, barDataSet2);
        data.setValueTextColor(color);
        data.setValueTextSize(size);
        return data;
    }

    public LineData generateLineData(LineDataSet lineDataSet, int color) {
        LineData data = new LineData(lineDataSet);
        data.setValueTextColor(color);
        return data;
    }

    public LineData generateLineData(LineDataSet lineDataSet, int color, float size) {
        LineData data = new LineData(lineDataSet);
        data.setValueTextColor(color);
        data.setValueTextSize(size);
        return data;
    }

    /**
     * Two lines in one data object, sharing value text colour and size.
     */
    public LineData generateLineData(LineDataSet lineDataSet1, LineDataSet lineDataSet2, int color, float size) {
        LineData data = new LineData(lineDataSet1, lineDataSet2);
        data.setValueTextColor(color);
        data.setValueTextSize(size);
        return data;
    }

    /**
     * setExtra adds these colour and label pairs after the entries the chart computes from its
     * data. The two arrays pair up by index.
     */
    public Legend generateLegend(PieChart pieChart, int[] colors, String[] labels) {
        Legend legend = pieChart.getLegend();
        legend.setExtra(colors, labels);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * setCustom replaces the chart's automatic legend with fixed entries. The array is sized by
     * colors.length, so labels must be at least as long.
     */
    public Legend generateLegend(BarChart barChart, int[] colors, String[] labels) {
        Legend legend = barChart.getLegend();
        LegendEntry[] entries = new LegendEntry[colors.length];
        LegendEntry entry;
        for (int i = 0; i < colors.length; i++) {
            entry = new LegendEntry();
            entry.label = labels[i];
            entry.formColor = colors[i];
            entries[i] = entry;
        }
        legend.setCustom(entries);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * Every label gets the same swatch colour. The entry count follows labels.length.
     */
    public Legend generateLegend(BarChart barChart, int color, String[] labels) {
        Legend legend = barChart.getLegend();
        LegendEntry[] entries = new LegendEntry[labels.length];
        LegendEntry entry;
        for (int i = 0; i < labels.length; i++) {
            entry = new LegendEntry();
            entry.label = labels[i];
            entry.formColor = color;
            entries[i] = entry;
        }
        legend.setCustom(entries);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * Same as the bar chart version with one colour: one entry per label, all the same colour.
     */
    public Legend generateLegend(LineChart lineChart, int color, String[] labels) {
        Legend legend = lineChart.getLegend();
        LegendEntry[] entries = new LegendEntry[labels.length];
        LegendEntry entry;
        for (int i = 0; i < labels.length; i++) {
            entry = new LegendEntry();
            entry.label = labels[i];
            entry.formColor = color;
            entries[i] = entry;
        }
        legend.setCustom(entries);
        legend.setWordWrapEnabled(true);
        return legend;
    }

    /**
     * The count follows labels.length here, so colors must have at least as many elements.
     */
    public Legend generateLegend(LineChart lineChart, int[] colors, String[] labels) {
        Legend legend = lineChart.getLegend();
        LegendEntry[] entries = new LegendEntry[labels.length];
        LegendEntry entry;
        for (int i = 0; i < labels.length; i++) {
            entry = new LegendEntry();
            entry.label = labels[i];
            entry.formColor = colors[i];
            entries[i] = entry;
        }
        legend.setCustom(entries);
        legend.setWordWrapEnabled(true);
        return legend;
    }


}
