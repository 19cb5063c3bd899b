/*
 * Mapped entity with Lombok accessors. The @Column names bind fields to zzb_sys_buscode_code
 * columns, while id, code and sort use the default mapping. Together with moudleId, code ties the
 * module's own display name, buscodeName, to one platform code.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 业务系统码值: a platform code (matched by code) taken over by one business module. The @Table
 * annotation is read by BusinessCodeChangeInfo to name the table in change notices.
 */
@Data
@Table(name = "zzb_sys_buscode_code")
public class SysBuscodeCode {

    /**
     * String key with no key-generation annotation.
     */
    @Id
    private String id;

    /** = SysCode.code */
    private String code;

    /** 业务系统显示名称 */
    @Column(name = "buscode_name")
    private String buscodeName;

    @Column(name = "code_ident")
    private String codeIdent;

    @Column(name = "code_map_ident")
    private String codeMapIdent;

    @Column(name = "parent_ident")
    private String parentIdent;

    @Column(name = "moudle_id")
    private String moudleId;

    @Column(name = "type_flag")
    private String typeFlag;

    /**
     * Boxed Integer, so an unset sort is null, not 0.
     */
    private Integer sort;

    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "create_by")
    private String createBy;

    /**
     * fastjson formats both audit times as "yyyy-MM-dd HH:mm:ss" text; the pattern has no effect
     * on how the columns are persisted.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    private String updateBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "update_time")
    private Date updateTime;
}
