/*
 * Request body for setting a user's secret level. Both constraints have no group, so they are
 * checked only when the default validation group is requested.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 设置用户密级的请求参数；id 同时作为 selectByPrimaryKey 的主键属性
 */
@Data
public class SysUserLevelDto {

    @NotBlank(message = "用户id不能为空")
    private String id;

    @NotNull(message = "用户密级不能为空")
    private Integer userLevel;
}
