/*
 * Carries a module group's fields from a request. Only name is checked, in the Default group.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 模块分组 request; copied onto SysMoudleGroup (a null id inserts).
 */
@Data
public class SysMoudleGroupVo {

    private String id;

    @NotBlank(message = "分组名称不能为空")
    private String name;

    private String description;

    private Integer sort;
}
