/*
 * Carries a data resource's fields from a request, for listing, saving, repeat checks and the lazy
 * tree. The two constraints sit in different validation groups: moudleId is checked only under
 * Group1, and resourceCode only under the Default group.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group1;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 数据资源 request (list filter, add/update, checkRepeat, lazy tree); copied onto SysDataResource.
 */
@Data
public class SysDataResourceVo {

    private String id;

    private String pid;

    /**
     * Required only when the caller validates with Group1. A check that names no group leaves
     * moudleId unchecked.
     */
    @NotBlank(message = "模块id不能为空", groups = Group1.class)
    private String moudleId;

    private String type;

    private String resourceFullName;

    private String resourceShortName;

    /**
     * This constraint declares no groups, so it falls in the Default group and is checked by a
     * validation that names no group.
     */
    @NotBlank(message = "资源编码不能为空")
    private String resourceCode;

    private Integer sort;

    private String orderBy;

    private String remark;

    private String disableFlag;
}
