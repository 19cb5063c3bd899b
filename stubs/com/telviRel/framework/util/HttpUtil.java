/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.util;

import com.alibaba.fastjson.JSON;
import com.telviRel.framework.vo.ReturnMsg;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writing response bodies outside Spring MVC (filters, interceptors).
 */
public class HttpUtil {

    private HttpUtil() {
    }

    /**
     * Writes the message as a UTF-8 JSON body. The HTTP status is left as it is; clients read
     * the {@code status} field.
     */
    public static void outputResponseMsg(HttpServletResponse response, ReturnMsg msg) throws IOException {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        OutputStream out = response.getOutputStream();
        out.write(JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
