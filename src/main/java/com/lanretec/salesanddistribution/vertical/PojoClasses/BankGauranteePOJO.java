/*
 * Holds eight string fields for one record (account, purpose, number, date, amount, expiry date,
 * bank name and due days), each read and written through its own getter and setter. No field is
 * checked or converted.
 */
package com.lanretec.salesanddistribution.vertical.PojoClasses;

import java.io.Serializable;

public class BankGauranteePOJO implements Serializable {

    /**
     * Dates, amounts and due days are all held as text, so callers must parse them before doing
     * arithmetic or comparisons. Every field is null until its setter is called, and the class
     * implements Serializable so an instance can be written with Java serialization.
     */
    private String account,bgPurpose,bgNumber,bgDate,bgAmount,expyDate,bankName,dueDays;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBgPurpose() {
        return bgPurpose;
    }

    public void setBgPurpose(String bgPurpose) {
        this.bgPurpose = bgPurpose;
    }

    public String getBgNumber() {
        return bgNumber;
    }

    public void setBgNumber(String bgNumber) {
        this.bgNumber = bgNumber;
    }

    public String getBgDate() {
        return bgDate;
    }

    public void setBgDate(String bgDate) {
        this.bgDate = bgDate;
    }

    public String getBgAmount() {
        return bgAmount;
    }

    public void setBgAmount(String bgAmount) {
        this.bgAmount = bgAmount;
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
