/*
 * Holds a serial range and its count as three strings set only by the constructor. Nothing checks
 * that count matches the span from startSerial to endSerial.
 */
package com.lorlezo.bolorhuu.bdealler.model;

public class SerialItem {
    private String startSerial;
    private String endSerial;
    private String count;

    public SerialItem(String startSerial, String endSerial, String count){
        this.startSerial = startSerial;
        this.endSerial = endSerial;
        this.count = count;
    }

    public String getStartSerial() {
        return startSerial;
    }

    public String getEndSerial() {
        return endSerial;
    }

    public String getCount() {
        return count;
    }
}
