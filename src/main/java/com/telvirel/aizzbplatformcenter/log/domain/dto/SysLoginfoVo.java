/*
 * Lombok holder of log search filters. The time bounds stay strings and are neither parsed nor
 * checked here.
 */
package com.telvirel.aizzbplatformcenter.log.domain.dto;

import lombok.Data;

/**
 * 日志查询条件；转成 Map 作为 mapper 参数
 */
@Data
public class SysLoginfoVo {

    /**
     * 业务系统标识（必填）
     */
    private String biz;

    private String module;

    private String optType;

    private String logContent;

    /**
     * 操作人登录名
     */
    private String userName;

    private String ip;

    /**
     * 起始时间 yyyy-MM-dd[ HH:mm:ss]
     */
    private String startTime;

    /**
     * 截止时间 yyyy-MM-dd[ HH:mm:ss]
     */
    private String endTime;
}
