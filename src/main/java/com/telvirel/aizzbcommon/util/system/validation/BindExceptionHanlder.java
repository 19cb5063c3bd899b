/*
 * Turns request binding and validation exceptions raised in REST controllers into a failure
 * ReturnMsg whose text is the violation message or messages, so the client receives those messages
 * instead of an exception.
 */
package com.telvirel.aizzbcommon.util.system.validation;

import com.telviRel.framework.vo.ReturnMsg;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class BindExceptionHanlder {
    public Logger logger = LoggerFactory.getLogger(BindExceptionHanlder.class);

    /**
     * validate 异常信息处理 如数据类型错误，日期类型错误
     * @param ex
     * @return
     */
    @ExceptionHandler(BindException.class)
    public ReturnMsg handleBindException(BindException ex) {
        ex.printStackTrace();
        logger.error(ex.getMessage(), ex);
        // getFieldError yields only the first field error, so the reply carries one message even
        // when several fields failed; the full exception is still logged above.
        FieldError fieldError = ex.getFieldError();
        StringBuilder sb = new StringBuilder();
        sb.append(fieldError.getDefaultMessage());
        return ReturnMsg.consFail(sb.toString());
    }

    /**
     * validate异常信息捕获 如字段值不能为空，值范围有误
     * @param e
     * @return
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ReturnMsg handleMethodArgumentNotValidException(MethodArgumentNotValidException e) {
        String msg = "";
        List<ObjectError> errorList = e.getBindingResult().getAllErrors();
        if (CollectionUtils.isNotEmpty(errorList)) {
            // Field and object-level errors are both included, joined with commas: messages "a"
            // and "b" give "a,b". With no errors the message stays the empty string.
            msg = errorList.stream().map(s -> s.getDefaultMessage()).collect(Collectors.joining(","));
        }
        return ReturnMsg.consFail(msg);
    }

    /**
     * get提交时validate异常信息捕获
     * @param ex
     * @return
     */
    @ExceptionHandler(ConstraintViolationException.class)
    public ReturnMsg handleBindGetException(ConstraintViolationException ex) {
        // These come from method-level parameter validation and are joined with commas like above;
        // the violations arrive as a Set, so the order of the messages is not fixed.
        String msg = ex.getConstraintViolations().stream().map(ConstraintViolation::getMessage)
            .collect(Collectors.joining(","));
        return ReturnMsg.consFail(msg);
    }



}
