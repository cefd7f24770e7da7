/*
 * Callback that passes one record's status, account manager, account, branch and id values as
 * eight strings.
 */
package com.lanretec.salesanddistribution.vertical.common;

public interface POListData {
    public void getResponse(String status, String accountManagerId, String account, String accountBranchId,
                            String accountBranch, String accountId, String accountManager,String id);
}
