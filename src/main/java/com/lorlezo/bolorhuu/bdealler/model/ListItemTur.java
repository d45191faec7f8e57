/*
 * Holds a product row with an int id, a string name, price and count, plus an int branchId. All
 * five values are set only by the constructor.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class ListItemTur {
    private String productName;
    private int id;
    private String price;
    private String count;
    private int branchId;

    /**
     * branchId is taken as the fifth and last argument.
     */
    public ListItemTur(int id, String productName,String price, String count, int branchId){
        this.productName = productName;
        this.id = id;
        this.price = price;
        this.count = count;
        this.branchId = branchId;
    }

    public int getId() {
        return id;
    }

    public String getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }
    public int getBranchId() {
        return branchId;
    }
}
