package com.telvirel.aizzbplatformcenter.authority.domain.dto;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 按单位查询用户的请求参数
 */
@Data
public class SysDeptUserReqDto {

    /**
     * 单位 id，为空时查该部门类型下的全部用户
     */
    private String deptId;

    /**
     * 部门类型（b000 中的键，如 zzb、rim、spv）
     */
    @NotBlank(message = "部门类型不能为空", groups = SelectGroup.class)
    private String deptType;

    /**
     * 单位名称（模糊匹配 b0101）
     */
    private String name;
}
