/*
 * Carries one debt entry as nine String fields with getters and setters and nothing else. With no
 * constructor, every field starts null until its setter runs. Setter order does not matter, and
 * any value, null included, is stored as given.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class DebtListModel {
    private String partnerId;
    /**
     * updatedDate and createdDate are stored as given, and nothing orders or compares them.
     */
    private String updatedDate;
    /**
     * amount is text, so a caller must parse it before comparing or summing and must handle null
     * or malformed values there.
     */
    private String amount;
    private String createdDate;
    /**
     * dealerMobile and mobile are separate fields, and nothing here links them.
     */
    private String dealerMobile;
    private String dealerName;
    private String id;
    private String mobile;
    private String partnerType;

    public String getPartnerId() {
        return partnerId;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDealerMobile() {
        return dealerMobile;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDealerMobile(String dealerMobile) {
        this.dealerMobile = dealerMobile;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
