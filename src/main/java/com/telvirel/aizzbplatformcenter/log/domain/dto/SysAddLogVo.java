/*
 * Holds the values for adding one log entry, all as plain strings. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString, so the class declares fields only.
 */
package com.telvirel.aizzbplatformcenter.log.domain.dto;

import lombok.Data;

/**
 * <p>Title:SysAddLogVo</p>
 * <p>Description:
 * 添加日志
 * </p>
 *
 */
@Data
public class SysAddLogVo {

    /**
     * The fields have no defaults or validation here, so any field that is never set reads as
     * null.
     */
    private String logContent;
    private String logDesc;
    private String biz;
    private String logType;
    private String module;
    private String optType;
    private String optPersonType;
    private String ip;
    private String createBy;
    private String remark;
    private String logExtra1;
    private String logExtra2;
    private String logExtra3;
    private String logExtraFilter;

}
