/*
 * Mapped entity for a code value: each row belongs to a type through typeFlag and to a parent
 * through parentIdent, which holds the parent's codeIdent. Lombok supplies accessors, equals and
 * hashCode over all fields, so cached rows compare by value.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import tk.mybatis.mapper.annotation.KeySql;

/**
 * 码值（字典项）. Rows are cached per typeFlag in the "code" hash, so the class is Serializable.
 * The id is an AUTO_INCREMENT integer; BaseServiceImpl cannot fill the audit fields for it (no
 * setId(String)), so create_time and the flags rely on column defaults.
 */
@Data
@Table(name = "zzb_sys_code")
public class SysCode implements Serializable {

    /**
     * A fixed version id lets cached serialized rows still deserialize after recompiling, as long
     * as field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;

    /** 码值路径, e.g. "ZB01-2-1"; cache key within a type */
    private String code;

    /** 保存值 */
    @Column(name = "code_ident")
    private String codeIdent;

    /** 映射值 */
    @Column(name = "code_map_ident")
    private String codeMapIdent;

    /** 简称 */
    @Column(name = "code_another_name")
    private String codeAnotherName;

    /** 名称 */
    @Column(name = "code_name")
    private String codeName;

    /** 码值类型标识 */
    @Column(name = "type_flag")
    private String typeFlag;

    /** 定义 */
    private String define;

    /** 节点标志 */
    @Column(name = "node_flag")
    private String nodeFlag;

    /** 删除标志 "0"/"1" */
    @Column(name = "del_flag")
    private String delFlag;

    /** 禁用标志 "0"/"1" */
    @Column(name = "disable_flag")
    private String disableFlag;

    /**
     * Boxed sort order, null when unset.
     */
    @Column(name = "code_sort")
    private Integer codeSort;

    /** 上级保存值, "0" for the top level */
    @Column(name = "parent_ident")
    private String parentIdent;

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

    private String remark;

    private String remark2;

    private String remark1;
}
