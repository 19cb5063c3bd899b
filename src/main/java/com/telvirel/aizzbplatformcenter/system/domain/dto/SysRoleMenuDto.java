/*
 * Lombok data holder; checked and childFlag start at "0", so a row whose query sets neither of
 * them reads as unchecked and without children.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * 角色菜单权限Dto: a grantable menu resource, checked "1" when the edited role holds it.
 */
@Data
public class SysRoleMenuDto {

    private String id;

    private String roleId;

    /** 菜单资源ID */
    private String menuResourceId;

    /** 菜单资源父ID */
    private String menuResourcePid;

    private String resourceName;

    private String resourceCode;

    private Integer sort;

    /** 是否被选中标志 */
    private String checked = "0";

    /** 是否存在子节点标志 */
    private String childFlag = "0";
}
