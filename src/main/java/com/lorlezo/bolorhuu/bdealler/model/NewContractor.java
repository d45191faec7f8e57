package com.lorlezo.bolorhuu.bdealler.model;

/**
 * The server's answer to a contractor sign-up.
 */
public class NewContractor {
    private String success;
    private String message;
    private String code;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
