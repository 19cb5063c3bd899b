/*
 * Mapped module group with Lombok accessors; like SysMoudle, it marks deletion with is_del rather
 * than del_flag, but it has no disable column.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 模块分组 (a group with id "sys" holds the platform modules). Held in the cached LoginUser via
 * SysMoudleGroupAuthDto, so Serializable.
 */
@Data
@Table(name = "zzb_sys_moudle_group")
public class SysMoudleGroup implements Serializable {

    /**
     * Fixed version id for copies serialized inside cached login data.
     */
    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String name;

    private String description;

    /**
     * Boxed, so null when unset.
     */
    private Integer sort;

    @Column(name = "is_del")
    private String isDel;

    @Column(name = "create_by")
    private String createBy;

    /**
     * fastjson formats the audit times as "yyyy-MM-dd HH:mm:ss".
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
