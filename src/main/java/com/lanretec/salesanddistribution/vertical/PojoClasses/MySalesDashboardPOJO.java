/*
 * Public string fields for target totals, achieved, pending, months, mode id and weightage.
 */
package com.lanretec.salesanddistribution.vertical.PojoClasses;

import java.io.Serializable;

public class MySalesDashboardPOJO implements Serializable {

    public String totalTarget, achievedTarget, pendingTarget,months,targetModeId,weightage;
}
