/*
 * Lombok data holder whose fields are all Strings, so request JSON binds each property by name
 * without type conversion.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * Role as a JSON request body.
 */
@Data
public class SysRoleDto {

    private String id;

    private String name;

    private String moudleId;

    private String roleType;

    private String remark;

    private String disableFlag;
}
