/*
 * Screen that only inflates the activity_porequests layout when created; it keeps no state and
 * handles no input.
 */
package com.lanretec.salesanddistribution.vertical.summary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanretec.salesanddistribution.R;

public class PORequests extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_porequests);
    }
}
