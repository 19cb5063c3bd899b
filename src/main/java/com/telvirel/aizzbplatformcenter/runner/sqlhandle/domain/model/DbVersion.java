/*
 * Lombok @Data generates accessors, equals and hashCode over all fields; the JPA annotations bind
 * the fields to zzb_db_version columns, and fields without @Column, such as type and remarks, use
 * the default mapping.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * One executed SQL script of a module (version history of the database).
 */
@Data
@Table(name = "zzb_db_version")
public class DbVersion {

    /**
     * String key with no key-generation annotation, unlike the integer ids of SysCode and
     * SysCodeType.
     */
    @Id
    private String id;

    /**
     * 模块id (e.g. "aizzb", or "module_region" for region scripts)
     */
    @Column(name = "moulde_name")
    private String mouldeName;

    /**
     * 脚本版本, e.g. "1.0.2"
     */
    @Column(name = "db_version")
    private String dbVersion;

    /**
     * CREATE (C script) or UPDATE (V script)
     */
    private String type;

    @Column(name = "create_date")
    private Date createDate;

    @Column(name = "del_flag")
    private String delFlag;

    /**
     * 脚本说明 (file name part after "__")
     */
    private String remarks;
}
