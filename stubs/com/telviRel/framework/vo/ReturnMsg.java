/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.vo;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Standard response body: JSON {status, msg, data}. Status 20 = success, 40 = failure; callers
 * set other codes themselves (0 login timeout, 42, 60, 70, 302 ...).
 */
@Data
@Accessors(chain = true)
public class ReturnMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 20;
    public static final int FAIL = 40;

    private int status;
    private String msg;
    private Object data;

    public static ReturnMsg newInstance() {
        return new ReturnMsg();
    }

    public static ReturnMsg consSuccess() {
        return new ReturnMsg().setStatus(SUCCESS);
    }

    public static ReturnMsg consSuccess(Object data) {
        return new ReturnMsg().setStatus(SUCCESS).setData(data);
    }

    public static ReturnMsg consSuccess(Object data, String msg) {
        return new ReturnMsg().setStatus(SUCCESS).setData(data).setMsg(msg);
    }

    public static ReturnMsg consFail() {
        return new ReturnMsg().setStatus(FAIL);
    }

    public static ReturnMsg consFail(String msg) {
        return new ReturnMsg().setStatus(FAIL).setMsg(msg);
    }
}
