/*
 * Callback that receives a DatePicker and the chosen year, month and day as ints.
 */
package com.lanretec.salesanddistribution.vertical.common;

import android.widget.DatePicker;

public interface DateCallback {
    void populateSetDate(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
}
