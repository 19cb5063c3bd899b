/*
 * Mapped role entity with Lombok accessors, scoped to one module through moudleId; deletion and
 * disabling are String flags, and fastjson serializes the audit times as "yyyy-MM-dd HH:mm:ss".
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 角色. roleType "0" menu role, "1" data role; createBy is the owner (rewritten by /handOver).
 */
@Data
@Table(name = "zzb_sys_role")
public class SysRole {

    @Id
    private String id;

    private String name;

    @Column(name = "moudle_id")
    private String moudleId;

    /**
     * Compared as the text "0" or "1", so a numeric or blank value matches neither kind.
     */
    @Column(name = "role_type")
    private String roleType;

    private String remark;

    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "disable_flag")
    private String disableFlag;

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
