/*
 * Holds one name that starts as "", so it is null only if setName is given null.
 */
package com.lorlezo.bolorhuu.bdealler.model;

/**
 * The taxpayer name found for a register number; "" when none was found.
 */
public class EbarimtName {
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
