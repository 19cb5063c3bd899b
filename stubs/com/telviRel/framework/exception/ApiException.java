/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.exception;

import com.telviRel.framework.vo.ReturnMsg;

/**
 * Business failure whose message is shown to the client.
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Error code; ReturnMsg.FAIL unless given. */
    private final int code;

    public ApiException(String msg) {
        super(msg);
        this.code = ReturnMsg.FAIL;
    }

    public ApiException(String msg, Throwable cause) {
        super(msg, cause);
        this.code = ReturnMsg.FAIL;
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
