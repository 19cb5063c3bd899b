/*
 * Result row of the log list. The @Translate fields hold codes marked for translation: biz,
 * optType and logType against the codeinner source with their own code types, and createBy against
 * the user source.
 */
package com.telvirel.aizzbplatformcenter.log.domain.vo;

import com.telvirel.aizzbplatformcenter.config.annotation.Translate;

import java.util.Date;

import lombok.Data;

/**
 * 日志查询结果行；属性名与 SysLogExcelVo 一致，翻译后可直接转换为导出对象
 */
@Data
public class SysLogVo {

    private String id;

    /**
     * 操作人 id / 登录名 / 密级（关联用户表）
     */
    private String userId;

    private String userName;

    /**
     * Declared as a String here, while SysUser holds the level as an Integer.
     */
    private String userLevel;

    private String ip;

    private Date createTime;

    private String module;

    private String logContent;

    private String logDesc;

    private String remark;

    private String optPersonType;

    private String logLevel;

    private String logExtra1;

    private String logExtra2;

    private String logExtra3;

    private String logExtraFilter;

    @Translate(source = "codeinner", codeType = "biz")
    private String biz;

    @Translate(source = "user", codeType = "user")
    private String createBy;

    @Translate(source = "codeinner", codeType = "optType")
    private String optType;

    @Translate(source = "codeinner", codeType = "logType")
    private String logType;
}
