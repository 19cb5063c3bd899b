/*
 * Holds one data-resource record linked to a role; Lombok's @Data generates accessors, equals,
 * hashCode and toString, and every field is a String.
 */
package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 数据资源信息DTO
 * 
 */
@Data
public class SysRoleDataResourceGbsDto implements Serializable
{
    /**
     * Declared explicitly so Java serialization checks this fixed value rather than one computed
     * from the class structure.
     */
    private static final long serialVersionUID = -7730307828002106039L;
    
    /** id */
    private String id;
    
    /** 角色ID */
    private String roleId;
    
    /** 资源id */
    private String dataResourceId;
    
    /** 是否根节点 */
    private String isRoot;
    
    /** 资源类型 */
    private String dataType;
    
    /** 资源名称（全名） */
    private String resourceFullName;
    
    /** 资源名称（简称） */
    private String resourceShortName;
    
    /** 资源代码 */
    private String resourceCode;
    
    /** 类型 */
    private String type;
    
    /** 排序号 */
    private String orderBy;
}
