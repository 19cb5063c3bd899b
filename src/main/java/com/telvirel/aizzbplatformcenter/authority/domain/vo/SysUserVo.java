/*
 * Plain Lombok bean with no validation. Every filter is an optional String except the Integer
 * secret level.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.vo;

import lombok.Data;

/**
 * 用户查询/分配角色的请求参数；查询时转成 Map 作为 mapper 参数
 */
@Data
public class SysUserVo {

    private String id;

    private String isAdmin;

    private String userName;

    private String personType;

    private String disableFlag;

    private Integer userLevel;

    private String b0101;
}
