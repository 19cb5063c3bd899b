/*
 * Mapped entity for one node of a module's data resource tree; pid links a node to its parent,
 * while sort and orderBy carry its position. Lombok supplies accessors, and fastjson serializes
 * the audit times as "yyyy-MM-dd HH:mm:ss".
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 数据资源 (tree per module and type; orderBy holds the path such as "001.002").
 */
@Data
@Table(name = "zzb_sys_data_resource")
public class SysDataResource {

    @Id
    private String id;

    private String pid;

    @Column(name = "moudle_id")
    private String moudleId;

    /** data / dept / type ... (Const.System.RESOURCE_TYPE_*) */
    private String type;

    @Column(name = "resource_full_name")
    private String resourceFullName;

    @Column(name = "resource_short_name")
    private String resourceShortName;

    @Column(name = "resource_code")
    private String resourceCode;

    private Integer sort;

    /**
     * Fixed-width path segments make plain text comparison order a parent before its children and
     * siblings by segment: "001" sorts before "001.002", which sorts before "001.003".
     */
    @Column(name = "order_by")
    private String orderBy;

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
