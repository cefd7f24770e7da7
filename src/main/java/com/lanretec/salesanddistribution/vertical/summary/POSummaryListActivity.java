/*
 * Shows a scrolling list of purchase-order summary rows built from a JSON array string. Other code
 * must put that string in the static posummarylist field before this activity starts. onCreate
 * titles the toolbar from the "tittle" intent extra and wires the RecyclerView to an adapter over
 * the list field. Only after that does it parse the JSON, appending one bean per array element to
 * that same list. The home (up) button closes the screen.
 */
package com.lanretec.salesanddistribution.vertical.summary;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.JsonValidate;
import com.lanretec.salesanddistribution.vertical.Adapters.PosummaryDetailsAdapter;
import com.lanretec.salesanddistribution.vertical.PojoClasses.POSummaryDetailsPOJO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POSummaryListActivity extends AppCompatActivity {

    /**
     * Static, so onCreate reads whatever value was last assigned here, not anything from the
     * intent; a null value leaves the list empty.
     */
    public static String posummarylist;
    private Context mContext;
    private PosummaryDetailsAdapter adapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<POSummaryDetailsPOJO> list= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posummarylist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("tittle"));
        mContext =this;

        // Runs before parsing, so the adapter receives the list while it is still empty; the beans
        // are appended afterwards without another notify call.
        initviews();

        try {
            populatePOSummaryDetailsJSON(posummarylist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void populatePOSummaryDetailsJSON(String data) throws JSONException {
        if (data != null){
            JSONArray response = new JSONArray(data);
            for (int i = 0; i< response.length(); i++) {

                JSONObject posummary_data = response.getJSONObject(i);
                POSummaryDetailsPOJO bean = new POSummaryDetailsPOJO();
                bean.planneddeliverydate =     JsonValidate.view(posummary_data, "Planned Delivery Date", "", true);
                bean.reviseddeliverydate =     JsonValidate.view(posummary_data, "Revised Delivery Date", "", true);
                // The key has two spaces between "Actual" and "Delivery", so it only matches JSON
                // keys written exactly that way.
                bean.actualdeliverydate =      JsonValidate.view(posummary_data, "Actual  Delivery Date", "", true);
                bean.podate =                  JsonValidate.view(posummary_data, "PO Date", "", true);
                bean.ponumber =                JsonValidate.view(posummary_data, "PO Number", "", true);
                bean.povalue =                 JsonValidate.view(posummary_data, "PO Value", "", true);
                // The three stock quantities pass "0" as the third argument, where the text fields
                // pass an empty string.
                bean.available =               JsonValidate.view(posummary_data, "Available", "0", true);
                bean.reserved =                JsonValidate.view(posummary_data, "Reserved", "0", true);
                bean.underprocurement =        JsonValidate.view(posummary_data, "Under Procurement", "0", true);
                list.add(bean);
            }
        }
    }

    private void initviews() {

        mRecyclerView = findViewById(R.id.my_recycler_view);
        adapter = new PosummaryDetailsAdapter(this, list,getIntent().getStringExtra("tittle"));
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(false);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
