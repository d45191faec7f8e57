/*
 * Holds two strings, lorlezo and skymedia, each null until its setter runs; each getter returns
 * the last value set.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class EBarimt {
    private String lorlezo;
    private String skymedia;

    public String getSkymedia() {
        return skymedia;
    }

    public String getLorlezo() {
        return lorlezo;
    }

    public void setSkymedia(String skymedia) {
        this.skymedia = skymedia;
    }

    public void setLorlezo(String lorlezo) {
        this.lorlezo = lorlezo;
    }
}
