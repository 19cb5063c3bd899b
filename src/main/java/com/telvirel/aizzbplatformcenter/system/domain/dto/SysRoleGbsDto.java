/*
 * Lombok data holder whose fields can be set as query parameters or read back as result columns.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * Role of a system (module), as parameter and result of the SysRoleMapper GBS queries.
 */
@Data
public class SysRoleGbsDto {

    private String userId;

    private String systemId;

    private String roleId;

    private String roleName;

    private String roleType;
}
