/*
 * Holds one menu resource record, with a no-argument constructor and an all-arguments constructor
 * that takes the ten fields in declaration order.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 菜单权限调整
 */
@Data
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class SysMenuResourceDto {
    private String id;
    private String pid;
    private String moudleId;
    private String resourceFullName;
    private String resourceShortName;
    private String resourceCode;
    private String resourceType;
    /**
     * A boxed Integer, so sort may be null when it is unset.
     */
    private Integer sort;
    private String remark;
    private String disableFlag;

}
