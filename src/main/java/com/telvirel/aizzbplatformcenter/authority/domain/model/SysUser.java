/*
 * Persistence bean of zzb_sys_user with Lombok accessors. The password is left out of toString, so
 * logging a user never prints it. Lombok's equals and hashCode compare every field, which is why
 * the parameter interceptor keys users by identity. The showname is the field that interceptor
 * encrypts before binding and puts back afterwards, so an instance passed to a mapper keeps its
 * plain name.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;

/**
 * 系统用户
 */
@Data
@ToString(exclude = "password")
@Table(name = "zzb_sys_user")
public class SysUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    /**
     * 登录名
     */
    @Column(name = "user_name")
    private String userName;

    /**
     * 密码（DES 密文或 SHA-256 十六进制）
     */
    private String password;

    /**
     * 显示名称（可能加密存储）
     */
    private String showname;

    @Column(name = "user_photo")
    private String userPhoto;

    @Column(name = "user_phone")
    private String userPhone;

    @Column(name = "user_tel")
    private String userTel;

    private String sex;

    @Column(name = "user_sort")
    private Integer userSort;

    private String remark;

    /**
     * 各部门类型的部门 id，JSON，例如 {"zzb":"A01","rim":"1"}
     */
    private String b000;

    /**
     * 部门名称，多个以逗号分隔
     */
    private String b0101;

    /**
     * 是否管理员 "0"/"1"
     */
    @Column(name = "is_admin")
    private String isAdmin;

    /**
     * 是否超级管理员 "0"/"1"
     */
    @Column(name = "super_admin")
    private String superAdmin;

    /**
     * 人员类型：admin / user / audit / confidentiality
     */
    @Column(name = "person_type")
    private String personType;

    /**
     * 首次登录标志："1" 未修改过密码
     */
    @Column(name = "frist_flag")
    private String fristFlag;

    /**
     * 禁用标志 "0"/"1"
     */
    @Column(name = "disable_flag")
    private String disableFlag;

    @Column(name = "del_flag")
    private String delFlag;

    /**
     * 连续登录失败次数
     */
    @Column(name = "login_count")
    private Integer loginCount;

    /**
     * 最后登录时间
     */
    @Column(name = "last_lg_time")
    private Date lastLgTime;

    /**
     * 最后修改密码时间
     */
    @Column(name = "last_update_password_time")
    private Date lastUpdatePasswordTime;

    /**
     * 用户密级
     */
    @Column(name = "user_level")
    private Integer userLevel;

    @Column(name = "create_by")
    private String createBy;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    private String updateBy;

    @Column(name = "update_time")
    private Date updateTime;
}
