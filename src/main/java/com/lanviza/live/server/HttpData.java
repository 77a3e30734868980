package com.lanviza.live.server;

/**
 * Envelope of every server answer: {"code", "message", "data"}.
 */
public class HttpData<T> {

    /**
     * Fields stay 0 or null when the answer omits them.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
