/*
 * Carries one debt history row as fifteen String fields, each with a getter and a setter and no
 * other logic. There is no constructor, so a new instance has every field null and a caller fills
 * it through the setters in any order. Getters return whatever was last set, with no parsing or
 * checks.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class DebtHistoryListModel {
    private String partnerId;
    /**
     * Amounts and prices are kept as text, so any arithmetic needs parsing first, and a null or
     * non-numeric value fails there rather than here.
     */
    private String amount;
    private String createdDate;
    private String partnerType;
    private String branchName;
    private String categoryName;
    private String code;
    private String paymentAmount;
    private String productName;
    /**
     * quantity, unitPrice, unitPriceDiscount and totalPrice are stored independently, and no code
     * here ties totalPrice to quantity times a unit price.
     */
    private String quantity;
    private String staffName;
    private String totalPrice;
    private String type;
    private String unitPrice;
    private String unitPriceDiscount;

    public String getBranchName() {
        return branchName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCode() {
        return code;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getType() {
        return type;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUnitPriceDiscount() {
        return unitPriceDiscount;
    }

    /**
     * Each setter overwrites its field as given, null included, and nothing rejects empty strings.
     */
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitPriceDiscount(String unitPriceDiscount) {
        this.unitPriceDiscount = unitPriceDiscount;
    }

    /**
     * The getters and setters for partnerId, amount, createdDate and partnerType sit after the
     * others and behave the same way.
     */
    public String getPartnerId() {
        return partnerId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreatedDate() {
        return createdDate;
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

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
