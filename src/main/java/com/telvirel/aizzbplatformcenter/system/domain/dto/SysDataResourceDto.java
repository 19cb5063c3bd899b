/*
 * Lombok data holder with the SysDataResource columns a tree node needs, leaving out the audit and
 * flag fields and adding the computed childFlag.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * One node of the lazily loaded data resource tree (SysDataResourceMapper.asynSelectDataResource,
 * SysPmB01Mapper.asynSelectDataDeptResource).
 */
@Data
public class SysDataResourceDto {

    private String id;

    /**
     * Id of the parent node, matching another node's id.
     */
    private String pid;

    private String moudleId;

    private String type;

    private String resourceFullName;

    private String resourceShortName;

    private String resourceCode;

    private String orderBy;

    private Integer sort;

    /** "1" when the node has children */
    private String childFlag;
}
