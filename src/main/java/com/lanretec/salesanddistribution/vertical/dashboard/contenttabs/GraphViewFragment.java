/*
 * Draws two bar charts, one of invoice billed and pending amounts and one of PO counts by status,
 * from the static JSON summaries, with year headers above them. onCreateView stores its text views
 * and charts in static fields, styles both charts with createChart, then calls setData. setData is
 * static and reads only static fields, so it can redraw from updated summaries, but only after
 * onCreateView has assigned the views.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.contenttabs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.JsonValidate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphViewFragment extends Fragment {

    private Context mContext;
    /**
     * Static so that static setData can reach them; each onCreateView points them at the newest
     * views.
     */
    private static TextView invoiceSummaryTV, poSummaryTV;
    private static BarChart invoiceBarChart, poSummaryBarChart;

    public static JSONObject invoiceObjectSummary, poObjectSummary;
    /**
     * One color per PO bar, applied in entry order; the five colors line up with the five PO
     * entries and labels.
     */
    private static int[] poColors = {
            Color.parseColor("#3D8AE1"),
            Color.parseColor("#c11818"),
            Color.parseColor("#da7a1b"),
            Color.parseColor("#c11818"),
            Color.parseColor("#1eaf1c")
    };

    /**
     * Two colors, for the billed and pending bars in that order.
     */
    private static int[] invoiceColors = {
            Color.parseColor("#3D8AE1"),
            Color.parseColor("#E77705")
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_graph, container, false);

        invoiceSummaryTV = view.findViewById(R.id.dashboardGraphInvoiceSummaryTV);
        poSummaryTV = view.findViewById(R.id.dashboardGraphPoSummaryTV);

        invoiceBarChart = view.findViewById(R.id.invoiceBarChart);
        poSummaryBarChart = view.findViewById(R.id.poBarChart);

        poSummaryBarChart = createChart(poSummaryBarChart);
        invoiceBarChart = createChart(invoiceBarChart);

        getFragmentManager().beginTransaction().detach(this).attach(this);
        setData();

        return view;
    }

    /**
     * Applies the same styling to either chart and returns the chart passed in. The left axis
     * starts at 0 with a granularity of 1, so its labels step by whole units. The right axis is
     * drawn without line, grid or labels, and the description and legend are cleared because the
     * x-axis labels name each bar.
     */
    private BarChart createChart(BarChart mChart) {

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();

        XAxis xAxis = mChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        leftAxis.setTextSize(10f);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinValue(0f);

        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        mChart.getDescription().setText("");
        mChart.getLegend().setEnabled(false);
        mChart.setExtraBottomOffset(10f);

        return mChart;
    }

    /**
     * Headers are set only when both summaries are present. Bars are then built for each chart,
     * and the x index of each BarEntry is its position in the matching labels list, so adding or
     * reordering a bar means changing the entry, the label and the color array together.
     */
    public static void setData() {

        try {
            if (poObjectSummary != null && invoiceObjectSummary != null) {
                poSummaryTV.setText(String.format("PO Summary (%s)", JsonValidate.view(poObjectSummary, "orgYear", "N/A", true)));
                invoiceSummaryTV.setText(String.format("Sales Summary (%s)", JsonValidate.view(invoiceObjectSummary, "orgFnYear", "N/A", true)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        // If a parse fails, the bars added before it stay and the later ones are dropped; a
        // failing first value leaves the chart with no bars.
        try {
            float val1 = Float.parseFloat(JsonValidate.view(invoiceObjectSummary, "totalInvoiceAmount", "0", true));
            entries.add(new BarEntry(0, val1));

            float val2 = Float.parseFloat(JsonValidate.view(invoiceObjectSummary, "totalInvoicPendingAmount", "0", true));
            entries.add(new BarEntry(1, val2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(invoiceColors);

        ArrayList<String> labels = new ArrayList<>();
        labels.add("Billed Amount");
        labels.add("Pending Amount");

        ArrayList<BarEntry> entriesPO = new ArrayList<>();

        // Same rule as the invoice bars: a failed parse keeps only the PO bars added before it.
        try {
            float val1 = Float.parseFloat(JsonValidate.view(poObjectSummary, "totalPos", "0", true));
            entriesPO.add(new BarEntry(0, val1));

            float val2 = Float.parseFloat(JsonValidate.view(poObjectSummary, "totalOpenPos", "0", true));
            entriesPO.add(new BarEntry(1, val2));

            float val3 = Float.parseFloat(JsonValidate.view(poObjectSummary, "totalInProgressPos", "0", true));
            entriesPO.add(new BarEntry(2, val3));

            float val4 = Float.parseFloat(JsonValidate.view(poObjectSummary, "totalCancelledPos", "0", true));
            entriesPO.add(new BarEntry(3, val4));

            float val5 = Float.parseFloat(JsonValidate.view(poObjectSummary, "totalClosedPos", "0", true));
            entriesPO.add(new BarEntry(4, val5));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BarDataSet datasetPO = new BarDataSet(entriesPO, "");
        // PO counts are shown as whole numbers
        datasetPO.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The cast truncates, so 12.0 is drawn as "12" and 3.9 as "3".
                return "" + (int)value;
            }
        });
        datasetPO.setColors(poColors);

        ArrayList<String> labelsPO = new ArrayList<>();
        labelsPO.add("Total");
        labelsPO.add("Open");
        labelsPO.add("Inprogress");
        labelsPO.add("Cancelled");
        labelsPO.add("Closed");

        // IndexAxisValueFormatter maps x value 0 to the first label, 1 to the second, and so on.
        invoiceBarChart.setData(new BarData(dataset));
        invoiceBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        poSummaryBarChart.setData(new BarData(datasetPO));
        poSummaryBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labelsPO));
    }
}
