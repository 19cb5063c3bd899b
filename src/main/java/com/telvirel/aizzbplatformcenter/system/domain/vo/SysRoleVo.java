/*
 * Carries a role's fields from a request. The checks differ by validation group: name is required
 * under InsertGroup, UpdateGroup and Default alike, and id only under UpdateGroup. The remaining
 * fields carry no checks.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;

import javax.validation.constraints.NotBlank;
import javax.validation.groups.Default;

import lombok.Data;

/**
 * 角色 request (list filter, add, update, checkRepeat); copied onto SysRole.
 */
@Data
public class SysRoleVo {

    /**
     * Required only when validating with UpdateGroup. An add may leave the id empty.
     */
    @NotBlank(message = "角色ID不能为空", groups = UpdateGroup.class)
    private String id;

    /**
     * Default is listed alongside the two groups, so name is also checked by a validation that
     * names no group, and by InsertGroup and UpdateGroup.
     */
    @NotBlank(message = "角色名称不能为空", groups = {InsertGroup.class, UpdateGroup.class, Default.class})
    private String name;

    private String moudleId;

    /** "0" menu role, "1" data role */
    private String roleType;

    private String remark;

    private String disableFlag;
}
