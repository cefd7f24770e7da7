/*
 * Public string fields for one PO list entry: sequence, status, upload date, account and ids.
 */
package com.lanretec.salesanddistribution.vertical.PojoClasses;

import java.io.Serializable;

public class POListPOJO implements Serializable {

    public String sequenceNo,Status,uploadDate,accManagerId,account,accountManager,accountBranch,id,accountBrId,accountId;
}
