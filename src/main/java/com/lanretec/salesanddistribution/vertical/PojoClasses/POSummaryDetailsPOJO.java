/*
 * Public string fields for one PO summary: number, date, value, three delivery dates, and
 * underprocurement, reserved and available values.
 */
package com.lanretec.salesanddistribution.vertical.PojoClasses;

import java.io.Serializable;

public class POSummaryDetailsPOJO implements Serializable {

    public String ponumber,podate,povalue,reviseddeliverydate,actualdeliverydate,planneddeliverydate,underprocurement,reserved,available;
}
