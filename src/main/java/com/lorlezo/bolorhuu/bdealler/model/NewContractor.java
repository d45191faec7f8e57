/*
 * Holds success, message and code as text. Only message has a getter, so it is the one field
 * callers can read back.
 */
package com.lorlezo.bolorhuu.bdealler.model;

/**
 * The server's answer to a contractor sign-up.
 */
public class NewContractor {
    private String success;
    private String message;
    private String code;

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
