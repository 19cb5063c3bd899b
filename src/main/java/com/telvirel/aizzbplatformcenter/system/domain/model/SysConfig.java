/*
 * Mapped config entry with Lombok accessors; each persisted field binds to a zzb_sys_config
 * column. editFlag is @Transient, so generated inserts, updates and selects skip it, and its value
 * never survives a database round trip; it has to be set again after every read.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 配置项, looked up by configKey.
 */
@Data
@Table(name = "zzb_sys_config")
public class SysConfig {

    @Id
    private String id;

    @Column(name = "config_key")
    private String configKey;

    /** plain value or JSON text */
    @Column(name = "config_value")
    private String configValue;

    @Column(name = "config_name")
    private String configName;

    /** SysConfigType id */
    @Column(name = "config_type_id")
    private String configTypeId;

    /** "1": visible to users other than the super admin */
    @Column(name = "show_flag")
    private String showFlag;

    /**
     * Boxed display order, null when unset.
     */
    private Integer sort;

    private String remark;

    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "create_by")
    private String createBy;

    /**
     * fastjson formats both audit times as "yyyy-MM-dd HH:mm:ss" text.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    private String updateBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "update_time")
    private Date updateTime;

    /** "0" not editable / "1" editable; set by SysConfigServiceImpl.getList from aizzb.notEditableConfigs */
    @Transient
    private String editFlag;
}
