/*
 * Request body for adding a code; the three @NotBlank checks run only when validation asks for
 * InsertGroup, so under the default group a blank typeFlag passes.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 新增码值 request; copied onto SysCode, so property names and types match it.
 */
@Data
public class SysCodeVo {

    @NotBlank(message = "码值类型不能为空", groups = InsertGroup.class)
    private String typeFlag;

    @NotBlank(message = "保存值不能为空", groups = InsertGroup.class)
    private String codeIdent;

    @NotBlank(message = "码值名称不能为空", groups = InsertGroup.class)
    private String codeName;

    /** 上级保存值; blank means top level */
    private String parentIdent;

    private String codeMapIdent;

    private String codeAnotherName;

    private String define;

    private String nodeFlag;

    /**
     * Boxed Integer like SysCode.codeSort, so the property copy carries a null through unchanged.
     */
    private Integer codeSort;

    private String disableFlag;

    private String remark;

    private String remark1;

    private String remark2;
}
