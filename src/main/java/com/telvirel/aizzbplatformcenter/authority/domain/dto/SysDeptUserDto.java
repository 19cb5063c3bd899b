/*
 * Lombok bean of user columns for a department listing. Its String showname getter and setter make
 * the result interceptor decrypt it after each query.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import lombok.Data;

/**
 * 单位下的用户（返回前端，不含密码）
 */
@Data
public class SysDeptUserDto {

    private String id;

    private String userName;

    private String showname;

    private String userPhoto;

    private String userPhone;

    private String userTel;

    private String sex;

    private Integer userSort;

    private String b000;

    private String b0101;

    private String personType;

    private Integer userLevel;

    private String disableFlag;
}
