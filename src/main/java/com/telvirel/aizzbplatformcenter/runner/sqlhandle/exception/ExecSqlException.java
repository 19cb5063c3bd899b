/*
 * Unchecked exception for a failed SQL write, carrying only a message.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle.exception;

//发生写入失败异常
public class ExecSqlException extends RuntimeException {
    //写入异常
    public ExecSqlException(String message) {
        super(message);
    }
}
