/*
 * Mapped history row with Lombok accessors; it links a stored password to userId and records who
 * created it and when, with no update or delete columns.
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 密码历史: one row per password change, password stored DES-encrypted.
 */
@Data
@Table(name = "zzb_sys_password_history")
public class SysPasswordHistory {

    @Id
    private String id;

    @Column(name = "user_id")
    private String userId;

    private String password;

    @Column(name = "create_by")
    private String createBy;

    /**
     * fastjson formats it as "yyyy-MM-dd HH:mm:ss".
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;
}
