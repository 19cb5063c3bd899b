/*
 * Lombok data holder; checked has no default, so it is null unless set, unlike SysRoleMenuDto,
 * where it starts at "0".
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * A role offered for a module when assigning roles to a user; checked "1" when the user holds it.
 */
@Data
public class SysUserRoleDto {

    private String userId;

    private String moudleId;

    private String roleId;

    private String roleName;

    /** "0" menu role, "1" data role */
    private String roleType;

    private String checked;
}
