/*
 * Lombok entity with four String columns mapped by field name; type groups the rows, which matches
 * the per-type caching.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import java.io.Serializable;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 内部码值 (read-only). Cached per type in the "codeinner" hash, so Serializable.
 */
@Data
@Table(name = "zzb_sys_code_inner")
public class SysCodeInner implements Serializable {

    /**
     * Fixed version id for cached serialized copies.
     */
    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String type;

    private String code;

    private String value;
}
