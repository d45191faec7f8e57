/*
 * Each constant pairs a number with a message shown to the user and a level from 1 to 3. Lookups
 * by number go through parseInternalErrorCodes, and the getters expose the three values.
 */
package com.lorlezo.bolorhuu.bdealler.network;

/**
 * The app's request failures, each with its code, the message shown to the user and a level.
 */
public enum NetworkErrorCodes {
    NO_INTERNET_CONNECTION(900, "Интернэт холболтоо шалгана уу", 2),
    NETWORK_ERROR(901, "Сүлжээний алдаа гарлаа", 2),
    PARSE_ERROR(123, "Алдаа гарлаа", 1),
    SERVER_TIMED_OUT_ERROR(902, "Сервер хариу өгсөнгүй", 2),
    /**
     * Also returned for any code parseInternalErrorCodes does not find, for example 500.
     */
    SERVER_UNKNOWN_ERROR(999, "Дахин оролдоно уу", 3),
    NO_LOGGED_USER(401, "Нэвтэрнэ үү", 3),
    AUTHENTICATION_ERROR(403, "Нэвтрэх эрхгүй байна", 3);

    private final int value;
    private final String message;
    /**
     * PARSE_ERROR is level 1, the connection and timeout failures level 2, and the rest level 3;
     * what a level means is left to whoever calls getErrorLevel.
     */
    private final int errorLevel;

    NetworkErrorCodes(int value, String message, int errorLevel) {
        this.value = value;
        this.message = message;
        this.errorLevel = errorLevel;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * The entry whose code the server sent, or SERVER_UNKNOWN_ERROR for a code it does not know.
     */
    public static NetworkErrorCodes parseInternalErrorCodes(int code) {
        // A linear scan in declaration order, where the first match wins, so codes must stay
        // distinct. For example, 403 gives AUTHENTICATION_ERROR and 900 gives
        // NO_INTERNET_CONNECTION.
        for (NetworkErrorCodes errorCode : values()) {
            if (errorCode.value == code) {
                return errorCode;
            }
        }
        return SERVER_UNKNOWN_ERROR;
    }
}
