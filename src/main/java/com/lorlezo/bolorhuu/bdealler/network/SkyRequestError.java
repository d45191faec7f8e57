/*
 * Turns request failures into one VolleyError type that carries an integer code, a message and a
 * level, all taken from a NetworkErrorCodes constant. Callers either build an instance from fixed
 * values, use a factory for a common case, or pass any Volley error through parseVolleyError,
 * which maps its subclass to a code. The three fields can still be changed through setters after
 * construction.
 */
package com.lorlezo.bolorhuu.bdealler.network;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class SkyRequestError extends VolleyError {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMessage;
    private int errorLevel;

    public SkyRequestError(int errorCode, String errorMessage, int errorLevel) {
        this.setErrorCode(errorCode);
        this.setErrorMessage(errorMessage);
        this.setErrorLevel(errorLevel);
    }

    /**
     * Copies the value, message and level from the given constant, which gives the same result as
     * the three-argument constructor.
     */
    public SkyRequestError(NetworkErrorCodes errorCode) {
        this.setErrorCode(errorCode.getValue());
        this.setErrorMessage(errorCode.getMessage());
        this.setErrorLevel(errorCode.getErrorLevel());
    }

    /**
     * These factories each produce a fresh instance for one fixed constant, with no cause
     * attached.
     */
    public static SkyRequestError notLoggedIn() {
        NetworkErrorCodes errorCode = NetworkErrorCodes.NO_LOGGED_USER;
        return new SkyRequestError(errorCode.getValue(), errorCode.getMessage(), errorCode.getErrorLevel());
    }

    public static SkyRequestError parseError() {
        NetworkErrorCodes errorCode = NetworkErrorCodes.PARSE_ERROR;
        return new SkyRequestError(errorCode.getValue(), errorCode.getMessage(), errorCode.getErrorLevel());
    }

    public static SkyRequestError noInternet() {
        NetworkErrorCodes errorCode = NetworkErrorCodes.NO_INTERNET_CONNECTION;
        return new SkyRequestError(errorCode.getValue(), errorCode.getMessage(), errorCode.getErrorLevel());
    }

    /**
     * An error that is already a SkyRequestError is returned as the same instance, so passing it
     * through again changes nothing.
     */
    public static SkyRequestError parseVolleyError(VolleyError volleyError) {

        if (volleyError instanceof SkyRequestError) {
            return (SkyRequestError) volleyError;
        }

        NetworkErrorCodes errorCode;
        // NoConnectionError must be tested before NetworkError because Volley's NoConnectionError
        // extends NetworkError, so a lost connection would otherwise map to NETWORK_ERROR.
        if (volleyError instanceof NoConnectionError) {
            errorCode = NetworkErrorCodes.NO_INTERNET_CONNECTION;
        } else if (volleyError instanceof NetworkError) {
            errorCode = NetworkErrorCodes.NETWORK_ERROR;
        } else if (volleyError instanceof ParseError) {
            errorCode = NetworkErrorCodes.PARSE_ERROR;
        } else if (volleyError instanceof ServerError) {
            // Reads the response body as UTF-8 JSON; for a body of {"error_code": 5}, the int 5
            // goes to parseInternalErrorCodes. A missing response or body, invalid JSON or a
            // missing key falls back to NETWORK_ERROR.
            try {
                String jsonString = new String(volleyError.networkResponse.data, "utf-8");
                JSONObject errorObject = new JSONObject(jsonString);
                errorCode = NetworkErrorCodes.parseInternalErrorCodes(errorObject.getInt("error_code"));
            } catch (Exception e) {
                errorCode = NetworkErrorCodes.NETWORK_ERROR;
            }
        } else if (volleyError instanceof TimeoutError) {
            errorCode = NetworkErrorCodes.SERVER_TIMED_OUT_ERROR;
        } else {
            // Any other subclass, such as Volley's AuthFailureError, ends up here.
            errorCode = NetworkErrorCodes.SERVER_UNKNOWN_ERROR;
        }

        return new SkyRequestError(errorCode.getValue(), errorCode.getMessage(), errorCode.getErrorLevel());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    /**
     * Shows only the three code fields, not the wrapped Volley response or its cause.
     */
    @Override
    public String toString() {
        return "SkyRequestError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", errorLevel=" + errorLevel +
                '}';
    }
}
