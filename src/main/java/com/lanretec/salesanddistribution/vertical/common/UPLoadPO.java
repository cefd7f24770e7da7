/*
 * Callback that reports a single status string to its implementer.
 */
package com.lanretec.salesanddistribution.vertical.common;

public interface UPLoadPO {
    public void getStatus(String status);
}
