/*
 * Holds one history record as fourteen String fields set once by the constructor and read only
 * through getters. There are no setters, so the fields never change after construction.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class HistoryItem {
    private String id;
    private String outcome_id;
    private String cardType;
    private String totalPrice;
    private String date;
    private String count;
    private String serialBeg;
    private String serialEnd;
    private String custMobile;
    /**
     * amountCash, amountAccount and amountDebit are separate strings, and nothing checks that they
     * add up to totalPrice.
     */
    private String amountCash;
    private String amountAccount;
    private String amountDebit;
    private String unitPrice;
    private String name;

    /**
     * The parameter order differs from the field order: outcome_id is the last argument although
     * it is declared second, and name comes just before it. For example, a call ending in ("N",
     * "7") stores "7" as outcome_id and "N" as name. Both are Strings, so passing the two in field
     * order compiles and swaps them.
     */
    public HistoryItem(String id, String cardType, String totalPrice, String date, String count, String serialBeg, String serialEnd, String custMobile,
                       String amountCash, String amountAccount, String amountDebit, String unitPrice, String name, String outcome_id){
        this.id = id;
        this.outcome_id = outcome_id;
        this.cardType = cardType;
        this.totalPrice = totalPrice;
        this.date = date;
        this.count = count;
        this.serialBeg = serialBeg;
        this.serialEnd = serialEnd;
        this.custMobile = custMobile;
        this.amountCash = amountCash;
        this.amountAccount = amountAccount;
        this.amountDebit = amountDebit;
        this.unitPrice = unitPrice;
        this.name = name;
    }

    public String getAmountAccount() {
        return amountAccount;
    }

    public String getOutcome_id() {
        return outcome_id;
    }

    public String getId() {
        return id;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    public String getAmountCash() {
        return amountCash;
    }

    public String getAmountDebit() {
        return amountDebit;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getSerialBeg() {
        return serialBeg;
    }

    public String getSerialEnd() {
        return serialEnd;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getName() {
        return name;
    }
}
