/*
 * Public string fields naming account manager, branch, account and project for a PO upload.
 */
package com.lanretec.salesanddistribution.vertical.PojoClasses;

import java.io.Serializable;

public class UpLoadPOPOJO implements Serializable {

    public String accountManagerId,accountManager,accountBranchId,accountId,account,projectName;
}
