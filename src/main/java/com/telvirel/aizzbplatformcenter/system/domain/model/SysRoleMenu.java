/*
 * Mapped link row granting one menu resource to one role; Lombok supplies accessors, and only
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
 * 角色菜单权限.
 */
@Data
@Table(name = "zzb_sys_role_menu")
public class SysRoleMenu {

    @Id
    private String id;

    @Column(name = "role_id")
    private String roleId;

    @Column(name = "menu_resource_id")
    private String menuResourceId;

    @Column(name = "create_by")
    private String createBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;
}
