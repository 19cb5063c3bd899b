/*
 * Carries a menu resource's fields from a request. Both constraints declare no groups, so a single
 * validation without groups checks moudleId and resourceCode together. The remaining fields, sort
 * included, may be null.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 菜单资源 request (list filter, add/update, checkRepeat); copied onto SysMenuResource.
 */
@Data
public class SysMenuResourceVo {

    private String id;

    private String pid;

    /**
     * This sits in the Default group, like resourceCode below, so a check that names no group
     * rejects a blank module id.
     */
    @NotBlank(message = "模块id不能为空")
    private String moudleId;

    private String resourceFullName;

    private String resourceShortName;

    @NotBlank(message = "资源编码不能为空")
    private String resourceCode;

    private String resourceType;

    private Integer sort;

    private String remark;

    private String disableFlag;
}
