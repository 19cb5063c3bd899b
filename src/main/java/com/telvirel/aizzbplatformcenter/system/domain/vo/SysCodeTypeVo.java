/*
 * Holds a dictionary code type with Lombok-generated accessors, checking only typeFlag and
 * typeName.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
public class SysCodeTypeVo {
    private String pid;
    /**
     * This Default-group check rejects null, empty or whitespace-only text.
     */
    @NotBlank(message = "类别不能为空")
    private String typeFlag;
    @NotBlank(message = "名称不能为空")
    private String typeName;
    private String nodeFlag;
    private Integer codeSort;
    private String remarks;
}
