/*
 * Mapped entity listing the resource types a module offers, one row per module and type, each with
 * a display typeName, a boxed sort order and delete and disable flags; Lombok supplies accessors.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据资源类型 offered per module (type matches SysDataResource.type).
 */
@Data
@Table(name = "zzb_sys_data_resource_type")
public class SysDataResourceType {

    @Id
    private String id;

    @Column(name = "moudle_id")
    private String moudleId;

    private String type;

    @Column(name = "type_name")
    private String typeName;

    /**
     * Boxed, so null when unset.
     */
    private Integer sort;

    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "disable_flag")
    private String disableFlag;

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
}
