/*
 * Request object holding one module id, which must be non-blank when validated under Group1.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group1;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
public class SysDataResourceTypeVo {
    /**
     * Checked only when validation runs with the Group1 group; other groups skip it.
     */
    @NotBlank(groups = {Group1.class}, message = "模块id不能位空")
    private String moudleId;
}
