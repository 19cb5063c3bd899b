/*
 * Mapped link row giving one user access to one module by id; Lombok supplies accessors, and only
 * creation is recorded, with its time formatted by fastjson as "yyyy-MM-dd HH:mm:ss".
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 用户可用的系统（模块）.
 */
@Data
@Table(name = "zzb_sys_user_moudle")
public class SysUserMoudle {

    @Id
    private String id;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "moudle_id")
    private String moudleId;

    @Column(name = "create_by")
    private String createBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;
}
