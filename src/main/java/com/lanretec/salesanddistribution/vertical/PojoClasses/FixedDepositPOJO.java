/*
 * Holds ten string fields for one record with a getter and a setter for each: account, purpose,
 * number, date, amount, expiry date, bank name, due days, comments and maturity amount. It does no
 * validation or conversion, so the holder carries only what a caller has put in.
 */
package com.lanretec.salesanddistribution.vertical.PojoClasses;

import java.io.Serializable;

public class FixedDepositPOJO implements Serializable {
    /**
     * Both amounts and both dates are plain strings, so no format or numeric range is enforced
     * here. Fields not set stay null and are returned as null by their getters, and Serializable
     * lets the whole record be written with Java serialization.
     */
    private String account,fdPurpose,fdNumber,fdDate,fdAmount,expyDate,bankName,dueDays,comments,maturityAmount;

    public String getMaturityAmount() {
        return maturityAmount;
    }

    public void setMaturityAmount(String maturityAmount) {
        this.maturityAmount = maturityAmount;
    }

    public String getFdPurpose() {
        return fdPurpose;
    }

    public void setFdPurpose(String fdPurpose) {
        this.fdPurpose = fdPurpose;
    }

    public String getFdNumber() {
        return fdNumber;
    }

    public void setFdNumber(String fdNumber) {
        this.fdNumber = fdNumber;
    }

    public String getFdDate() {
        return fdDate;
    }

    public void setFdDate(String fdDate) {
        this.fdDate = fdDate;
    }

    public String getFdAmount() {
        return fdAmount;
    }

    public void setFdAmount(String fdAmount) {
        this.fdAmount = fdAmount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getExpyDate() {
        return expyDate;
    }

    public void setExpyDate(String expyDate) {
        this.expyDate = expyDate;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDueDays() {
        return dueDays;
    }

    public void setDueDays(String dueDays) {
        this.dueDays = dueDays;
    }




}
