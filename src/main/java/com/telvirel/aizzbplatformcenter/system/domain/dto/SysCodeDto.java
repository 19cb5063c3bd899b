/*
 * Lombok @Data supplies accessors, equals and hashCode over every field, childFlag included, so
 * two dtos for the same row are unequal when only their tree information differs.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * SysCode row plus tree information, read by SysCodeMapper / SysBuscodeCodeMapper. Carries the same
 * properties as SysCode (SysCodeConverterImpl copies them one to one) and is cached in
 * "code-&lt;moudleId&gt;-extra", so Serializable.
 */
@Data
public class SysCodeDto implements Serializable {

    /**
     * A fixed version id keeps cached serialized copies readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String code;

    private String codeIdent;

    private String codeMapIdent;

    private String codeAnotherName;

    private String codeName;

    private String typeFlag;

    private String define;

    private String nodeFlag;

    private String delFlag;

    private String disableFlag;

    /**
     * Boxed, so a missing sort stays null rather than becoming 0.
     */
    private Integer codeSort;

    private String parentIdent;

    private String createBy;

    /**
     * fastjson writes and parses both audit times as "yyyy-MM-dd HH:mm:ss" text rather than as
     * epoch milliseconds.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    private String updateBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    private String remark;

    private String remark2;

    private String remark1;

    /** "1" when the code has live children (lazy tree) */
    private String childFlag;
}
