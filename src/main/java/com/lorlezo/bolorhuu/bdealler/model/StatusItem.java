package com.lorlezo.bolorhuu.bdealler.model;

public class StatusItem {
    private String status;
    private String message;
    private String ebarimt;
    private String outcomeUsrID;
    private String code;
    private String test;
    private String lorlezo;
    private String skymedia;

    /**
     * Leaves every field null.
     */
    public StatusItem() {
    }

    /**
     * Sets outcome user id and code. Success, lorlezo and skymedia stay null.
     */
    public StatusItem(String status, String message, String outcomeUsrID, String code, String test){
        this.status = status;
        this.message = message;
        this.outcomeUsrID = outcomeUsrID;
        this.code = code;
        this.test = test;
    }

    /**
     * This is the only constructor that sets success, lorlezo and skymedia; lorlezo comes before
     * skymedia in the argument list. Outcome user id and code stay null.
     */
    public StatusItem(String status, String message, String success, String lorlezo, String skymedia, String test){
        this.status = status;
        this.message = message;
        this.success = success;
        this.skymedia = skymedia;
        this.lorlezo = lorlezo;
        this.test = test;
    }

    /**
     * Sets only status and message; every other getter returns null.
     */
    public StatusItem(String status, String message){
        this.status = status;
        this.message = message;
    }

    private String success;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEbarimt() {
        return ebarimt;
    }

    public String getSuccess() {
        return success;
    }

    public String getOutcomeUsrID() {
        return outcomeUsrID;
    }

    public String getCode() {
        return code;
    }

    public String getTest() {
        return test;
    }

    public String getLorlezo() {
        return lorlezo;
    }

    public String getSkymedia() {
        return skymedia;
    }
}
