/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.vo;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Paged response body: JSON {status, msg, total, data}. Not a subclass of ReturnMsg.
 */
@Data
@Accessors(chain = true)
public class ReturnPageMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private String msg;
    private int total;
    private List<?> data;

    public static ReturnPageMsg consSuccess(int total, List<?> data) {
        return new ReturnPageMsg().setStatus(ReturnMsg.SUCCESS).setTotal(total).setData(data);
    }

    public static ReturnPageMsg consFail(String msg) {
        return new ReturnPageMsg().setStatus(ReturnMsg.FAIL).setMsg(msg);
    }
}
