/*
 * Lookup entity of four String columns with Lombok accessors; only showName needs an explicit
 * column name, and the rest map by field name.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 籍贯 (read-only lookup, searched by showName).
 */
@Data
@Table(name = "zzb_sys_native")
public class SysNative {

    @Id
    private String id;

    private String code;

    private String name;

    @Column(name = "show_name")
    private String showName;
}
