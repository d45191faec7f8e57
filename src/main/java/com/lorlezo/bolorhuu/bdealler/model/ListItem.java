/*
 * Holds one product row with an int id and a name, price and count as strings, set once by the
 * constructor with no setters.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class ListItem {
    private String productName;
    private int id;
    private String price;
    private String count;

    /**
     * id comes first, ahead of productName, unlike the field order.
     */
    public ListItem(int id, String productName,String price, String count){
        this.productName = productName;
        this.id = id;
        this.price = price;
        this.count = count;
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
}
