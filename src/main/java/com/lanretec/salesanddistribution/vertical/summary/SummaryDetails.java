/*
 * Displays one purchase order's details, read entirely from string extras on the launching intent.
 * For the "Open" title it also shows a material status table and a stock warning. onCreate stores
 * the "tittle" extra in a static field before initviews and details run, since both branch on it.
 * initviews binds the views and sets section visibility. details fills the text views and decides
 * whether to show the warning card from the sum of the available and reserved quantities.
 */
package com.lanretec.salesanddistribution.vertical.summary;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanretec.salesanddistribution.R;

public class SummaryDetails extends AppCompatActivity {

    private Context mContext;
    /**
     * Static, so it keeps the title of the last screen opened; it must be set before initviews
     * runs, and a missing "tittle" extra makes the equals calls throw.
     */
    public static String tittle;
    public static String posummarylist;

    private LinearLayout summarydetails;
    private TableRow materialstatustable;
    private TextView summarypodate;
    private TextView summarypovalue;
    private TextView summaryponumber;
    private TextView summaryplanneddeliverydate;
    private TextView summaryactualdeliverydate;
    private TextView summaryreviseddeliverydate;
    private TextView summaryavailable;
    private TextView summaryreserved;
    private TextView summaryunderprocurement;
    private CardView warning_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tittle = getIntent().getStringExtra("tittle");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(tittle);
        mContext = this;

        initviews();

        details();

    }

    private void initviews() {
        materialstatustable = findViewById(R.id.materialstatustablerow);
        summarydetails = findViewById(R.id.summarydetailslayout);
        summarypodate = findViewById(R.id.podate);
        summarypovalue = findViewById(R.id.povalue);
        summaryponumber = findViewById(R.id.ponumber);
        summaryplanneddeliverydate = findViewById(R.id.planneddeliverydate);
        summaryactualdeliverydate = findViewById(R.id.actualdeliverydate);
        summaryreviseddeliverydate = findViewById(R.id.reviseddeliverydate);
        summaryavailable = findViewById(R.id.available);
        summaryreserved = findViewById(R.id.reserved);
        summaryunderprocurement = findViewById(R.id.underprocurement);
        warning_layout = findViewById(R.id.warning_layout);

        // Only the exact, case-sensitive title "Open" shows the material status row and the
        // summary details layout; any other title hides them with GONE, so they take no space.
        if (tittle.equals("Open")) {
            materialstatustable.setVisibility(View.VISIBLE);
            summarydetails.setVisibility(View.VISIBLE);
        } else {
            materialstatustable.setVisibility(View.GONE);
            summarydetails.setVisibility(View.GONE);
        }
    }

    private void details() {
        // Text fields get a ": " prefix, so a missing extra shows as ": null"; the three
        // quantities below are set without the prefix.
        summarypodate.setText(": " + getIntent().getStringExtra("podate"));
        summarypovalue.setText(": " + getIntent().getStringExtra("povalue"));
        summaryponumber.setText(": " + getIntent().getStringExtra("ponumber"));
        summaryplanneddeliverydate.setText(": " + getIntent().getStringExtra("planneddeliverydate"));
        summaryactualdeliverydate.setText(": " + getIntent().getStringExtra("actualdeliverydate"));
        summaryreviseddeliverydate.setText(": " + getIntent().getStringExtra("reviseddeliverydate"));
        summaryavailable.setText(getIntent().getStringExtra("available"));
        summaryreserved.setText(getIntent().getStringExtra("reserved"));
        summaryunderprocurement.setText(getIntent().getStringExtra("underprocurement"));

        // Both extras must be integer strings; a missing or non-numeric value throws
        // NumberFormatException here for every title, because parsing happens before the title
        // check.
        int total = Integer.parseInt(getIntent().getStringExtra("available")) + Integer.parseInt(getIntent().getStringExtra("reserved"));
        if (tittle.equals("Open")) {
            // The warning stays hidden only when the two add up to exactly 100: available "60" and
            // reserved "40" hide it, while "60" and "30" give 90 and show it.
            if (total == 100) {
                warning_layout.setVisibility(View.GONE);
            } else {
                warning_layout.setVisibility(View.VISIBLE);
            }
        } else {
            warning_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
