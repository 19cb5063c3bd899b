package com.telvirel.aizzbtripartite.nxpermission.domain.dto;

import lombok.Data;

/**
 * 部门树节点，也作为部门树查询条件（pid 取下级，b0101 按名称模糊查询）
 */
@Data
public class NxDeptDTO {

    /**
     * 部门编号（NxDept.no）
     */
    private String id;

    /**
     * 上级部门编号（NxDept.parentNo）
     */
    private String pid;

    /**
     * 部门名称（NxDept.name）
     */
    private String b0101;

    /**
     * 是否有下级部门
     */
    private Boolean childFlag;
}
