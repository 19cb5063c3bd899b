/*
 * Mapped category entity with Lombok accessors; its String id is the value a config's configTypeId
 * holds, and its audit times are formatted by fastjson as "yyyy-MM-dd HH:mm:ss".
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 配置项类别 (SysConfig.configTypeId).
 */
@Data
@Table(name = "zzb_sys_config_type")
public class SysConfigType {

    @Id
    private String id;

    private String name;

    /**
     * Boxed, so a category without a sort value holds null.
     */
    private Integer sort;

    private String remark;

    @Column(name = "del_flag")
    private String delFlag;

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
