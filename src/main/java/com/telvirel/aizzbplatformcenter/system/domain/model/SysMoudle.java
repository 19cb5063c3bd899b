/*
 * Mapped module entity with Lombok accessors and fastjson-formatted audit times. Deletion and
 * disabling use the is_del and is_disable columns, so queries on this table filter on those rather
 * than del_flag. moudleLevel is boxed, so an unset level is null, not 0.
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
 * 系统（模块）. Well-known ids: "sys" for the platform, otherwise the registered module id. Held in
 * the cached LoginUser (pushApp/commonApp), so Serializable. Uses isDel/isDisable, not delFlag.
 */
@Data
@Table(name = "zzb_sys_moudle")
public class SysMoudle implements Serializable {

    /**
     * Fixed version id for the copies serialized inside cached login data.
     */
    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    /** 模块编码 (biz code such as "data") */
    private String code;

    @Column(name = "full_name")
    private String fullName;

    @Column(name = "short_name")
    private String shortName;

    /** SysMoudleGroup id */
    @Column(name = "group_id")
    private String groupId;

    /** "0" 普通系统 / "1" 推送应用 (Const.System.MOUDLE_TYPE_*) */
    @Column(name = "module_type")
    private String moduleType;

    /** "2": not offered for backup */
    @Column(name = "location_type")
    private String locationType;

    /** 密级 level, compared with the user's level */
    @Column(name = "moudle_level")
    private Integer moudleLevel;

    private String url;

    private String icon;

    private String description;

    /**
     * Boxed display order, null when unset.
     */
    private Integer sort;

    /**
     * Text flag columns; Lombok generates getIsDel and getIsDisable for them.
     */
    @Column(name = "is_del")
    private String isDel;

    @Column(name = "is_disable")
    private String isDisable;

    @Column(name = "create_by")
    private String createBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    private String updateBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "update_time")
    private Date updateTime;
}
