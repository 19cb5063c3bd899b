/*
 * The defaults of page 1 and 10 rows apply when the parameters are absent.
 */
package com.telvirel.aizzbcommon.util.common;

import lombok.Data;

/**
 * Paging arguments bound from the request parameters page (1-based) and rows.
 */
@Data
public class PageData {

    private int page = 1;

    private int rows = 10;
}
