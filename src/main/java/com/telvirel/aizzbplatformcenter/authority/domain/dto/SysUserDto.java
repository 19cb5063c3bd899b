/*
 * Lombok bean of a user row without the password. Its String showname property means the result
 * interceptor decrypts it after each query.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import java.util.Date;

import lombok.Data;

/**
 * 用户查询结果行（不含密码）
 */
@Data
public class SysUserDto {

    private String id;

    private String userName;

    /**
     * Holds plain text once the result interceptor has run; the stored column may be encrypted.
     */
    private String showname;

    private String userPhoto;

    private String userPhone;

    private String userTel;

    private String sex;

    private Integer userSort;

    private String remark;

    private String b000;

    private String b0101;

    private String isAdmin;

    private String superAdmin;

    private String personType;

    private String fristFlag;

    private String disableFlag;

    private String delFlag;

    private Integer loginCount;

    private Date lastLgTime;

    private Date lastUpdatePasswordTime;

    private Integer userLevel;

    private String createBy;

    private Date createTime;

    private String updateBy;

    private Date updateTime;
}
