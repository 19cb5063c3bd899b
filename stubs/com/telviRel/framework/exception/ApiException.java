/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.exception;

/**
 * Business failure whose message is shown to the client.
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Error code; 40 (the failure status) unless given. */
    private final int code;

    public ApiException(String msg) {
        super(msg);
        this.code = 40;
    }

    public ApiException(String msg, Throwable cause) {
        super(msg, cause);
        this.code = 40;
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
