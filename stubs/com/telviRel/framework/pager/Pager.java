/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.pager;

import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Paging request, bound from the request parameters {@code page} (1-based) and {@code rows}.
 */
@Data
public class Pager implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_PAGE = 1;
    private static final int DEFAULT_ROWS = 10;

    private Integer page = DEFAULT_PAGE;
    private Integer rows = DEFAULT_ROWS;

    /** The page number; 1 when the request sent none (or an empty value). */
    public Integer getPage() {
        return page == null ? DEFAULT_PAGE : page;
    }

    /** The page size; 10 when the request sent none (or an empty value). */
    public Integer getRows() {
        return rows == null ? DEFAULT_ROWS : rows;
    }

    /**
     * Paging keys for hand-written paged SQL: {@code startNum} = (page-1)*rows and {@code rows}.
     * The returned map is mutable.
     */
    public Map<String, Object> initPage() {
        Map<String, Object> map = new HashMap<>();
        map.put("startNum", (getPage() - 1) * getRows());
        map.put("rows", getRows());
        return map;
    }
}
