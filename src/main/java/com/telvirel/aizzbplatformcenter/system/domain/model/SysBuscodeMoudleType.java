/*
 * Mapped link row that pairs one module with one code type; Lombok supplies accessors, and only
 * creation is audited, with no update or delete columns.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 业务系统与码值类型的关联. The @Table annotation is read by BusinessCodeChangeInfo to name the
 * table in change notices.
 */
@Data
@Table(name = "zzb_sys_buscode_moudle_type")
public class SysBuscodeMoudleType {

    @Id
    private String id;

    /** SysCodeType id (integer kept as text) */
    @Column(name = "code_type_id")
    private String codeTypeId;

    @Column(name = "moudle_id")
    private String moudleId;

    @Column(name = "create_by")
    private String createBy;

    /**
     * Serialized by fastjson as "yyyy-MM-dd HH:mm:ss" text.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;
}
