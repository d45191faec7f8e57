/*
 * A single untyped result slot. It is null until setResult runs, and readers have to test whether
 * it is a JSONObject, a JSONArray or a String.
 */
package com.lorlezo.bolorhuu.bdealler.network;

/**
 * A server answer as the listeners read it: a JSONObject, a JSONArray, or else the body's text.
 */
public class NetworkResponse {
    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "NetworkResponse{result=" + result + '}';
    }
}
