package com.telvirel.aizzbplatformcenter.system.domain.dto;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色数据权限Dto
 * 
 */
@Data
public class SysRoleDataGbsDto
{
    /** 加载标志 */
    private boolean loading = false;
    
    /** 子节点信息 */
    private List children = new ArrayList<>();
    
    /** Title */
    private String title;
    
    /** 是否存在子节点标志 */
    private boolean childFlag;
    
    /** 是否被选中标志 */
    private boolean checked;
    
    /** 可编辑标志 */
    private int editFlag;
    
    /** ID */
    private String id;
    
    /** 资源父ID */
    private String pid;
    
    /** 资源名称 */
    private String nameJp;
    
    /** 资源代码(英文名) */
    private String enname;
    
    /** 资源代码(日文名) */
    private String ennameJp;
    
    /** 资源类型 */
    private String b0194;
    
    /** 排序号 */
    private String orderBy;
    
    /** 状态 */
    private String status;
}
