/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.exception;

/**
 * Failure to encrypt or decrypt a value (thrown from the MyBatis en/decryption interceptors).
 */
public class EncryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EncryException(String msg) {
        super(msg);
    }

    public EncryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
