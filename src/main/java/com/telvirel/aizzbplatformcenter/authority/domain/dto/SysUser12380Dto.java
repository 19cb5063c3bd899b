/*
 * Holds one user's profile, role and permission id lists, and department code and name pairs for
 * 12380 and Zzb as plain fields, with no checks or links between them.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-arguments constructor takes fields in declaration order, so adding or reordering fields
 * changes every call to it.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class SysUser12380Dto {
    private String id;
    private String userName;
    private String userPhoto;
    private String showname;

    // 角色列表
    private List<String> roleIdList;
    // 权限列表
    private List<String> moudleList;

    // 部门 12380
    private String deptCode12380;
    private String deptName12380;

    // 部门 中组部
    private String deptCodeZzb;
    private String deptNameZzb;

    // 性别
    private String sex;
    private String sexText;

    private String userTel;
    private String userPhone;
    private Integer userSort;
    private String remark;
    private String createBy;
    /**
     * 用户访问级别
     */
    private Integer userLevel;
}
