/*
 * Intercepts each controller response body before it is written and, only for handler methods
 * marked with TranslateMethod, replaces the data inside a ReturnMsg or ReturnPageMsg with the
 * result of TranslateUtilBase.translate. Lists and single objects go to different translate
 * overloads. Any other body type passes through untouched, and the wrapper objects are modified in
 * place and returned.
 */
package com.telvirel.aizzbcommon.translate;

import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtilBase;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 在return 前对响应体中的code 编码进行翻译
 * 针对 配置表中的数据,或者字典等
 * @Despriction ResponseBodyAdvice 支持返回data 无分页和有分页的返回翻译
 *  TranslateMethod 在使用bus_code 情况需要注解
 */

@ControllerAdvice
public class MyResponseBody implements ResponseBodyAdvice {

    @Override
    public boolean supports(MethodParameter methodParameter, Class converterType) {
        // Accepting every return type and converter sends all responses to beforeBodyWrite, where
        // the annotation check does the filtering.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType, Class converterType, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        Method method = methodParameter.getMethod();
        //有注解才进行处理
        if (!method.isAnnotationPresent(TranslateMethod.class)) {
            return body;
        }

        if (body instanceof ReturnMsg) {
            ReturnMsg returnMsg = (ReturnMsg) body;
            Object data = returnMsg.getData();

            if (data == null) {
                return returnMsg;
            }

            // A List takes the list overload; anything else takes the single-object overload,
            // which is the one whose checked IllegalAccessException must be caught here.
            if (data instanceof List) {
                data = TranslateUtilBase.translate((List) data);
            } else {
                try {
                    data = TranslateUtilBase.translate(data);
                } catch (IllegalAccessException e) {
                    // On that failure the stack trace is printed and data still holds the
                    // untranslated object, so the response goes out unchanged.
                    e.printStackTrace();
                }
            }

            returnMsg.setData(data);
            return returnMsg;

        } else if (body instanceof ReturnPageMsg) {
            ReturnPageMsg returnPageMsg = (ReturnPageMsg) body;

            List<?> data = returnPageMsg.getData();
            // Page data is typed as a list, so it always takes the list overload.
            data = TranslateUtilBase.translate(data);
            returnPageMsg.setData(data);

            return returnPageMsg;
        } else {
            return body;
        }

    }
}
