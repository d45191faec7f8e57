/*
 * Holds one basket line as strings: card name, prices, serial range, count, and the outcome id and
 * diller phone it belongs to. The constructor fills nine fields, while dutyCost and dutyPrecent
 * are filled later by their setters and read back unchanged. It implements Serializable and every
 * field is a String, so an instance can go through Java serialization whole.
 */
package com.lorlezo.bolorhuu.bdealler.model;

import java.io.Serializable;

public class BasketItem implements Serializable {
    private String id;
    private String cardName;
    private String totalPrice;
    /**
     * Nothing here checks that startSerial, endSerial and count agree, or that totalPrice matches
     * count times cartCost.
     */
    private String startSerial;
    private String endSerial;
    private String count;
    private String cartCost;
    private String outComeId;
    private String dillerPhone;
    private String dutyCost;
    private String dutyPrecent;

    /**
     * Leaves dutyCost and dutyPrecent null, so their getters return null until the matching setter
     * has run.
     */
    public BasketItem(String id,String cardName,String totalPrice,String startSerial,String endSerial,String count,String cartCost, String outComeId, String dillerPhone){
        this.id = id;
        this.cardName = cardName;
        this.totalPrice = totalPrice;
        this.startSerial = startSerial;
        this.endSerial = endSerial;
        this.count = count;
        this.cartCost = cartCost;
        this.outComeId = outComeId;
        this.dillerPhone = dillerPhone;
    }

    public String getId() {
        return id;
    }

    public String getCardName() {
        return cardName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getEndSerial() {
        return endSerial;
    }

    public String getStartSerial() {
        return startSerial;
    }

    public String getCount() {
        return count;
    }

    public String getCartCost() {
        return cartCost;
    }

    public String getOutComeId() {
        return outComeId;
    }

    public String getDillerPhone() {
        return dillerPhone;
    }

    public void setDutyCost(String dutyCost) {
        this.dutyCost = dutyCost;
    }

    public void setDutyPrecent(String dutyPrecent) {
        this.dutyPrecent = dutyPrecent;
    }

    public String getDutyCost() {
        return dutyCost;
    }

    public String getDutyPrecent() {
        return dutyPrecent;
    }
}
