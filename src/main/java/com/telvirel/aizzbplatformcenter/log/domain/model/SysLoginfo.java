/*
 * Persistence bean of zzb_sys_loginfo. Columns with underscores are named by @Column, and the rest
 * match their field names. The two @Transient fields carry the fields to compare and the object as
 * it was before a change, for building a log entry, and are not written to the table.
 */
package com.telvirel.aizzbplatformcenter.log.domain.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 操作/审计日志
 */
@Data
@Table(name = "zzb_sys_loginfo")
public class SysLoginfo {

    @Id
    private String id;

    private String ip;

    /**
     * 业务系统标识，如 sys
     */
    private String biz;

    @Column(name = "log_level")
    private String logLevel;

    /**
     * 功能模块名称
     */
    private String module;

    /**
     * 日志内容（最多 1000 字）
     */
    @Column(name = "log_content")
    private String logContent;

    /**
     * 日志描述/操作结果（最多 1000 字）
     */
    @Column(name = "log_desc")
    private String logDesc;

    /**
     * 操作类型：select / insert / update / delete / login / logout
     */
    @Column(name = "opt_type")
    private String optType;

    /**
     * 操作人人员类型
     */
    @Column(name = "opt_person_type")
    private String optPersonType;

    /**
     * 日志类型：opt 操作日志 / audit 审计日志
     */
    @Column(name = "log_type")
    private String logType;

    /**
     * 操作人在该业务下的部门 id，用于按部门过滤
     */
    @Column(name = "log_extra_filter")
    private String logExtraFilter;

    @Column(name = "log_extra1")
    private String logExtra1;

    @Column(name = "log_extra2")
    private String logExtra2;

    @Column(name = "log_extra3")
    private String logExtra3;

    private String remark;

    @Column(name = "create_by")
    private String createBy;

    @Column(name = "create_time")
    private Date createTime;

    /**
     * 需比对的字段（逗号分隔），不入库
     */
    @Transient
    private String includeFields;

    /**
     * 修改前的数据，用于与修改后比对，不入库
     */
    @Transient
    private Object beforeObject;
}
