package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

/**
 * 角色数据权限Dto
 * 
 */
@Data
public class SysRoleDataDto
{
    /** ID */
    private String id;
    
    /** 角色ID */
    private String roleId;
    
    /** 资源ID */
    private String dataResourceId;
    
    /** 排序号 */
    private String orderBy;

    /** 资源父ID */
    private String dataResourcePid;
    
    /** 资源名称 */
    private String resourceName;

    /** 是否被选中标志 */
    private String checked = "0";
    
    /** 是否存在子节点标志 */
    private String childFlag = "0";
}
