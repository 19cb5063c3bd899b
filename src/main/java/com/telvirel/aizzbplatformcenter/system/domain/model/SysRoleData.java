/*
 * Mapped grant row that links a role to a data resource within a module, with the resource's type
 * and code copied onto it; it carries only creation audit columns.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 角色数据权限: one granted data resource (or dept) of a role.
 */
@Data
@Table(name = "zzb_sys_role_data")
public class SysRoleData {

    @Id
    private String id;

    @Column(name = "role_id")
    private String roleId;

    /**
     * Id of the granted SysDataResource, or of a dept node when type says so.
     */
    @Column(name = "data_resource_id")
    private String dataResourceId;

    @Column(name = "moudle_id")
    private String moudleId;

    /** resource type (data / dept ...) */
    private String type;

    /** "1" for rows granted through the tree */
    @Column(name = "data_type")
    private String dataType;

    /** "1" when the node itself was picked, "0" when reached through isAll */
    @Column(name = "is_root")
    private String isRoot;

    @Column(name = "resource_code")
    private String resourceCode;

    @Column(name = "create_by")
    private String createBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;
}
