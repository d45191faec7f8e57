/*
 * An id, name and sub-name set once in the constructor and never changed, since there are no
 * setters; only id and subName can be read.
 */
package com.lorlezo.bolorhuu.bdealler.model;

/**
 * A discount that can go with a main-stock product.
 */
public class PromoList {
    private String id;
    private String name;
    private String subName;

    public PromoList(String id, String name, String subName) {
        this.id = id;
        this.name = name;
        this.subName = subName;
    }

    public String getId() {
        return id;
    }

    public String getSubName() {
        return subName;
    }
}
